/*
 * Implements RequestAPI over one DefaultHttpClient that is created in the constructor and kept
 * until shutdownConnection. Every request first merges the caller's parameters with the OAuth list
 * in withOAuth, then sends them as a GET query, a URL-encoded POST form or a hand-built multipart
 * POST body. execute returns the body as a UTF-8 string without looking at the status. Callers run
 * shutdownConnection after their last request, as OAuthV2Client does in finally.
 */
package com.renvitro.medical.common.tecentweibo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 基于 HttpClient 的开放API请求，参数后附加验证信息
 */
public class QHttpClient implements RequestAPI {
	/**
	 * Used in every part header and in the Content-Type, so the two must stay the same.
	 */
	private static final String BOUNDARY = "----medicalqweibo3f8b2c61e05";
	private DefaultHttpClient httpClient;

	public QHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		httpClient = new DefaultHttpClient(httpParams);
	}

	@Override
	public String getResource(String urlStr, List<NameValuePair> param, OAuth oAuth) throws Exception {
		String query = URLEncodedUtils.format(withOAuth(param, oAuth), "UTF-8");
		return execute(new HttpGet(urlStr + (urlStr.indexOf('?') < 0 ? "?" : "&") + query));
	}

	@Override
	public String postContent(String urlStr, List<NameValuePair> param, OAuth oAuth) throws Exception {
		HttpPost post = new HttpPost(urlStr);
		post.setEntity(new UrlEncodedFormEntity(withOAuth(param, oAuth), "UTF-8"));
		return execute(post);
	}

	@Override
	public String postFile(String urlStr, List<NameValuePair> param, List<NameValuePair> file,
			OAuth oAuth) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Text fields and auth parameters are written as plain parts before any file part.
		for (NameValuePair p : withOAuth(param, oAuth)) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
					+ "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// Each entry's name becomes the part name and its value is opened as a local file path.
		for (NameValuePair f : file) {
			File pic = new File(f.getValue());
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getName()
					+ "\"; filename=\"" + pic.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(pic);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			// CRLF ends the file bytes, so the next boundary line starts on a new line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// No leading CRLF is needed here because every part, text or file, already ends with CRLF.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));

		HttpPost post = new HttpPost(urlStr);
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
		post.setEntity(entity);
		return execute(post);
	}

	@Override
	public void shutdownConnection() {
		httpClient.getConnectionManager().shutdown();
	}

	/** 请求参数加上验证参数，空值由 QArrayList 滤掉 */
	private static List<NameValuePair> withOAuth(List<NameValuePair> param, OAuth oAuth) {
		// The caller's parameters come first and the auth parameters after them, each in their
		// original order.
		QArrayList all = new QArrayList();
		for (NameValuePair p : param)
			all.add(p);
		for (NameValuePair p : oAuth.getTokenParamsList())
			all.add(p);
		return all;
	}

	private String execute(HttpUriRequest request) throws Exception {
		HttpResponse response = httpClient.execute(request);
		// No status check, so error replies come back as text just like successes.
		return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
