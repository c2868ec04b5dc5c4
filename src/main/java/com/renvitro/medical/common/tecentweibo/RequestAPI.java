package com.renvitro.medical.common.tecentweibo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 进行开放API请求
 */
public interface RequestAPI {
	/**
	 * 请求获取一个字符串（非图片）
	 * @param urlStr 地址
	 * @param param 参数
	 * @param oAuth 验证信息
	 * @return 字符串
	 * @throws Exception
	 */
	String getResource(String urlStr, List<NameValuePair> param,
			OAuth oAuth) throws Exception;

	/**
	 * 请求POST数据
	 * @param urlStr 地址
	 * @param param 参数
	 * @param oAuth 验证信息
	 * @return 字符串
	 * @throws Exception
	 */
	String postContent(String urlStr, List<NameValuePair> param,
			OAuth oAuth) throws Exception;
	
	/**
	 * 请求POST文件（图片）
	 * @param urlStr 地址
	 * @param param
	 * @param file
	 * @param oAuth
	 * @return 字符串
	 * @throws Exception
	 */
	String postFile(String urlStr, List<NameValuePair> param, 
			List<NameValuePair> file, OAuth oAuth) throws Exception;
	
	/**
	 * 关闭连接
	 */
	void shutdownConnection();
}
