/*
 * Sends one POST to a Sina Weibo endpoint and wraps the reply in RspBodyWeiboBean. openUrl picks
 * the body from the parameters: a non-empty "pic" value makes multipart build a
 * multipart/form-data body that uploads that file, otherwise every parameter goes out as a
 * URL-encoded UTF-8 form. A Token with a non-empty string adds an OAuth2 Authorization header.
 * Each call creates its own HttpClient and shuts its connection manager down in finally, so no
 * connection state is shared between calls.
 */
package com.renvitro.medical.common.sinaweibo;

import android.content.Context;
import android.text.TextUtils;

import com.renvitro.medical.service.webclient.responsebean.RspBodyWeiboBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 新浪微博开放接口的 HTTP 请求
 */
public class HttpWeibo {
	/**
	 * Written both into every part header and into the Content-Type; under multipart rules it must
	 * not appear inside any field value or the file bytes.
	 */
	private static final String BOUNDARY = "----medicalweibo7d4a6d158c9";

	/**
	 * 以 POST 请求微博接口：参数 pic 指定的文件以 multipart 上传，其余参数为表单字段。
	 * @return 响应内容（出错时为带 error_code 的 JSON）
	 */
	public static RspBodyWeiboBean openUrl(Context context, String url, String method,
			WeiboParameters params, Token token) throws IOException {
		HttpParams httpParams = new BasicHttpParams();
		// 15 s to connect and 30 s without socket data before the request fails with an
		// IOException.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpPost request = new HttpPost(url);
			// getValue(String) returns null when there is no pic key, and TextUtils.isEmpty treats
			// null as empty, so such requests take the form branch.
			String pic = params.getValue("pic");
			if (!TextUtils.isEmpty(pic)) {
				// The whole body, file bytes included, is built in memory before the request is
				// sent.
				ByteArrayEntity entity = new ByteArrayEntity(multipart(params, new File(pic)));
				entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
				request.setEntity(entity);
			} else {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				// Every pair goes out in insertion order, including a pic entry whose value is
				// blank.
				for (int i = 0; i < params.size(); i++)
					form.add(new BasicNameValuePair(params.getKey(i), params.getValue(i)));
				request.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			}
			// Without a token, or with an empty token string, the request is sent with no
			// Authorization header.
			if (token != null && !TextUtils.isEmpty(token.getToken()))
				request.addHeader("Authorization", "OAuth2 " + token.getToken());

			// 错误时接口也返回 JSON（含 error_code），故不论状态码都读取响应内容
			HttpResponse response = client.execute(request);
			// A response with no entity becomes an empty string, which RspBodyWeiboBean keeps with
			// error code 0.
			String result = response.getEntity() == null ? ""
					: EntityUtils.toString(response.getEntity(), "UTF-8");
			return new RspBodyWeiboBean(result);
		} finally {
			// Runs after success and after any exception, so each call releases its own client.
			client.getConnectionManager().shutdown();
		}
	}

	/** 除 pic 外的参数为文本字段，pic 为文件字段 */
	private static byte[] multipart(WeiboParameters params, File pic) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < params.size(); i++) {
			// Skips pic, which is written last as the file part, and null values; a key "status"
			// with value "hi" becomes the boundary line, a Content-Disposition line, a blank line,
			// then hi and CRLF.
			if ("pic".equals(params.getKey(i)) || params.getValue(i) == null)
				continue;
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ params.getKey(i) + "\"\r\n\r\n" + params.getValue(i) + "\r\n").getBytes("UTF-8"));
		}
		// The file part is always labeled image/jpeg, whatever the file actually holds.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
				+ pic.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		// A missing path throws FileNotFoundException, which leaves openUrl as an IOException.
		InputStream in = new FileInputStream(pic);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
		// The boundary followed by two dashes closes the body; the leading CRLF ends the file
		// bytes.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
