/*
 * Query body with start and limit integers and a category id.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqKnowledgeListBean extends BaseReqBean {
	public int start;
	public int limit;
	public int categoryId;
}
