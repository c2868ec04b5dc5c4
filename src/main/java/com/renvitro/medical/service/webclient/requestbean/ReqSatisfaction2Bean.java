/*
 * Feedback body with user and department names, free text, a flag and uid, and no rating fields.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqSatisfaction2Bean extends BaseReqBean {
	public String username;
	public String deptname;
	public String content;
	public int flag;
	public int uid;
}
