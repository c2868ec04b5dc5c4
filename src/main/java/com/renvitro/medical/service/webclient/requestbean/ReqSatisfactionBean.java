/*
 * Feedback body: user and department names, four integer ratings for skill, condition, logistics
 * and manner, free text, a flag and uid.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqSatisfactionBean extends BaseReqBean {
	public String username;
	public String deptname;
	public int skill;
	public int condition;
	public int logistics;
	public int manner;
	public String content;
	public int flag;
	public int uid;
}
