/*
 * A Token subtype with no behavior of its own; construction is passed straight to Token.
 */
package com.renvitro.medical.common.sinaweibo;

/**
 * 新浪微博 OAuth2 访问令牌
 */
public class AccessToken extends Token {

	public AccessToken(String token, String secret) {
		super(token, secret);
	}
}
