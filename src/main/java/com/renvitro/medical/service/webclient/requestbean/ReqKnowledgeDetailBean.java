/*
 * Request body holding the id of one knowledge entry, serialized by Command.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqKnowledgeDetailBean extends BaseReqBean {
	public int id;
}
