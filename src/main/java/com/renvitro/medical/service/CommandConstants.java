/*
 * Holds the command codes sent in each request header, the addresses the command layer posts to,
 * and a shared header template. Command copies head into every new request header, and
 * CommandHandler and ApiClient choose URL, URL_MANAGER or URL_ADDRESS as the post target.
 */
package com.renvitro.medical.service;

import com.renvitro.medical.service.webclient.requestbean.ReqHeadBean;

public class CommandConstants {
	/**
	 * Command.setCommand writes each code into the header's commandCode, so commands that share
	 * one endpoint differ only by this number.
	 */
	public static final int CMD_LOGIN = 101;
	public static final int CMD_REGISTER = 103;
	public static final int CMD_CHANGE_PASSWORD = 105;
	
	public static final int CMD_WEIBO_CONTENT = 1003;
	public static final int CMD_VERSION = 1004;

	//找回密码
	public static final int CMD_FIND_PWD = 1009;
	
	public static final int CMD_NEWS = 202;
	public static final int CMD_NEWS_DETAIL = 203;
	public static final int CMD_INTRO = 204;
	public static final int CMD_GUIDE_ADDRESS = 302;
	public static final int CMD_GUIDE_CONTACT = 303;
	public static final int CMD_GUIDE_NOTICE = 304;
	public static final int CMD_GUIDE_NOTICE_GET_MEDICINE = 305;
	public static final int CMD_GUIDE_IN_HOSPITAL = 306;
	public static final int CMD_GUIDE_LAYOUT = 307;
	public static final int CMD_GUIDE_PAY = 308;
	public static final int CMD_GUIDE_REGISTER = 309;
	public static final int CMD_GUIDE_NAVIGATION = 310;
	
	public static final int CMD_EXPERT_LIST = 602;
	public static final int CMD_EXPERT_SCHEDULE = 603;
	public static final int CMD_SUBJECT_LIST = 601;
	
	public static final int CMD_KNOWLEDGE_LIST = 701;
	public static final int CMD_KNOWLEDGE_DETAIL=703;
	public static final int CMD_KNOWLEDGE_INDEX=704;
	public static final int CMD_REPORT_LIST = 901;
	public static final int CMD_REPORT_DETAIL = 904;
	public static final int CMD_SATISFACTION = 907;
	public static final int CMD_DISEASE_LIST = 2013;
	public static final int CMD_DISEASE_DETAIL = 2014;
	public static final int CMD_LIBRARY_SUBJECT_LIST=2012;
	
	/**
	 * Fixed target for ApiClient.loadAddressData, unlike the two assignable addresses below.
	 */
	public static final String URL_ADDRESS = "https://www.medical-app.example/interfaceServer/interfaceAction";
	public static final String RESPONSE_BODY = "RESPONSE_BODY";
	public static final String RESPONSE_CODE="RESPONSE_CODE";
	public static final String RESPONSE_CODE_INFO="RESPONSE_CODE_INFO";
	
	/**
	 * Name of the HTTP header that carries the encoded JSON request header in
	 * Command.httpPostData.
	 */
	public static final String HEAD_INFO="HEAD_INFO";
	
	/**
	 * Template for request headers: each Command copies its commandCode, uid and deviceId when it
	 * is built, so changes made here apply only to commands created later.
	 */
	public static final ReqHeadBean head=new ReqHeadBean();

	/**
	 * Both start empty and must be assigned before the default execute path or loadManagerData
	 * runs, because they are posted to unchanged.
	 */
	public static String URL ="";	
	public static String URL_MANAGER ="";
	
	private CommandConstants(){
		
	}
}
