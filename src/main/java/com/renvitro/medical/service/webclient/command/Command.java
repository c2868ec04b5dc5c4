/*
 * Runs one request. The body and header beans are turned into JSON and passed through
 * StringUtils.encode, then posted with the header in an HTTP header and the body as the entity.
 * Gson parses the reply text into the requested class, and an empty reply gives a default instance
 * instead. Each Command has its own copy of the header, so setCommand must run before execute.
 */
package com.renvitro.medical.service.webclient.command;

import android.text.TextUtils;

import com.renvitro.medical.Constants;
import com.renvitro.medical.common.AppException;
import com.renvitro.medical.common.StringUtils;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.base.BaseReqBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;
import com.renvitro.medical.service.webclient.base.ICommand;
import com.renvitro.medical.service.webclient.requestbean.ReqHeadBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * webservice 命令实现
 */
public class Command implements ICommand {

	/**
	 * Set by each execute call and returned from it.
	 */
	protected BaseRspBean responseBean;
	public BaseReqBean requestBean;
	/**
	 * Copied from the shared template when the object is built, so setCommand changes only this
	 * instance.
	 */
	public ReqHeadBean reqHeadBean = new ReqHeadBean(CommandConstants.head);
	public static final String ERR="网络超时，请重新加载！";
	
	
	/**
	 * One Gson instance serves every Command.
	 */
	protected static Gson gson=new Gson();
	
	/**
	 * uid is read from Constants.uid at call time and overrides the value copied from the
	 * template.
	 */
	public void setCommand(final int commandCode, final BaseReqBean requsetBean){
		this.requestBean = requsetBean;
		this.reqHeadBean.commandCode = commandCode;
		this.reqHeadBean.uid = Constants.uid;		
	}	

	@Override
	public BaseRspBean execute(String url,Class<? extends BaseRspBean> rspType) throws IOException,JsonSyntaxException, AppException {
		// Encoding happens after serialization. A null requestBean becomes the JSON text null.
		String body = gson.toJson(requestBean);
		String head = gson.toJson(reqHeadBean);
		head=StringUtils.encode(head);
		body=StringUtils.encode(body);
		String strRsp = this.httpPostData(url,body,head);
		// An empty reply gives a default instance. If rspType cannot be instantiated, the
		// exception is caught and responseBean keeps its earlier value, which is null on a fresh
		// Command.
		if(TextUtils.isEmpty(strRsp)){
			try {
				responseBean=rspType.newInstance();
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		else{
			// Malformed JSON raises JsonSyntaxException, which CommandHandler wraps as a network
			// AppException.
			responseBean=gson.fromJson(strRsp, rspType);
		}
		
		return responseBean;
	}
	
	/**
	 * Builds a new client for each call, with 10-second connect and read timeouts.
	 */
	private String httpPostData(String url,String content,String head)throws IOException ,ClientProtocolException{

		HttpParams httpParams=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httppost = new HttpPost(url);
		httppost.addHeader("Content-Type","application/json");
        httppost.addHeader("User-Agent","imgfornote");
		
		httppost.addHeader(CommandConstants.HEAD_INFO, head);
		httppost.setEntity(new StringEntity(content));
		HttpResponse response = null;
		try {
			response = httpClient.execute(httppost);
			// Only status 200 returns the body. Any other status becomes a bare IOException.
			if(response.getStatusLine().getStatusCode()==200){
				HttpEntity entity = response.getEntity();
		        return EntityUtils.toString(entity);
			}
			throw new IOException();
		} finally {
			// Runs after the entity has been read into a string, and shuts the per-call client
			// down on both success and failure.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
