/*
 * Query body with start and limit integers, both 0 when unset.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqNewsBean extends BaseReqBean {
	public int start;
	public int limit;
}
