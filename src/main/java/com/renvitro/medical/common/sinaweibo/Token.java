/*
 * Holds only the access-token string: the constructor's secret and the value given to setExpiresIn
 * are not kept, so getToken is the only value read back.
 */
package com.renvitro.medical.common.sinaweibo;

/**
 * 新浪微博授权令牌
 */
public class Token {
	private String token;

	public Token(String token, String secret) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/**
	 * @param expiresIn 令牌有效期（授权时返回的 expires_in）；请求只用令牌本身，不保存它
	 */
	public void setExpiresIn(long expiresIn) {
	}
}
