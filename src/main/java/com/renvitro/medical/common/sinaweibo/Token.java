package com.renvitro.medical.common.sinaweibo;

/**
 * 新浪微博授权令牌
 */
public class Token {
	private String token;
	private String secret;
	private long expiresIn = 0;

	public Token(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	/**
	 * @param expiresIn 令牌有效期（授权时返回的 expires_in）
	 */
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
