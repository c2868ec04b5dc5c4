/*
 * A command posts itself to url and returns the reply parsed into an instance of rspType.
 */
package com.renvitro.medical.service.webclient.base;

import com.renvitro.medical.common.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/***
 * 命令接口
 */
public interface ICommand {
	public BaseRspBean execute(String url,Class<? extends BaseRspBean> rspType) throws IOException,JsonSyntaxException, AppException;
	
}
