/*
 * Request body carrying one integer version number, serialized as JSON by Command.
 */
package com.renvitro.medical.service.webclient.requestbean;

import com.renvitro.medical.service.webclient.base.BaseReqBean;

public class ReqVersionBean extends BaseReqBean {
	public int versionNum;
}
