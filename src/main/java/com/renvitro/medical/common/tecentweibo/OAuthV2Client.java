/*
 * Posts Tencent Weibo statuses through RequestAPI, backed by a new QHttpClient for each call. add
 * sends text fields as a URL-encoded form; add_pic sends the same fields plus a local file path
 * that QHttpClient uploads as multipart. Each method shuts its client down in finally, and the
 * OAuthV2 credentials are appended by the client rather than here.
 */
package com.renvitro.medical.common.tecentweibo;

import org.apache.http.message.BasicNameValuePair;

/**
 * 腾讯微博 OAuth 2.0 接口：发表微博
 */
public class OAuthV2Client {
	/**
	 * The endpoint names add and add_pic are appended to this base address.
	 */
	private static final String API_URL = "https://open.t.qq.com/api/t/";

	/**
	 * 发表一条微博
	 * @param format 返回格式 json/xml
	 * @param jing 经度，空值不发送
	 * @param wei 纬度，空值不发送
	 * @return 接口返回内容
	 */
	public static String add(OAuthV2 oAuth, String format, String content,
			String clientip, String jing, String wei) throws Exception {
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientip", clientip));
		// jing is sent as longitude and wei as latitude.
		params.add(new BasicNameValuePair("longitude", jing));
		params.add(new BasicNameValuePair("latitude", wei));

		RequestAPI requestAPI = new QHttpClient();
		try {
			return requestAPI.postContent(API_URL + "add", params, oAuth);
		} finally {
			requestAPI.shutdownConnection();
		}
	}

	/**
	 * 发表一条带图片的微博
	 * @param picpath 本地图片路径
	 * @return 接口返回内容
	 */
	public static String add_pic(OAuthV2 oAuth, String format, String content,
			String clientip, String picpath) throws Exception {
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientip", clientip));

		QArrayList pic = new QArrayList();
		// The value is a local path; QHttpClient opens the file and uses "pic" as the part name.
		pic.add(new BasicNameValuePair("pic", picpath));

		RequestAPI requestAPI = new QHttpClient();
		try {
			return requestAPI.postFile(API_URL + "add_pic", params, pic, oAuth);
		} finally {
			requestAPI.shutdownConnection();
		}
	}
}
