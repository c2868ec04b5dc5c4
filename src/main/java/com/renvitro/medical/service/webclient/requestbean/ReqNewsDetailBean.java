/*
 * Request body naming one news item by id, which is 0 when unset.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqNewsDetailBean extends BaseReqBean {
	public int id;
}
