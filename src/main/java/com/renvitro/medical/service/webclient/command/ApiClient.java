/*
 * Static entry points that run one command through the CommandHandler singleton and cast the
 * result to the caller's response type. The three methods differ only in where they post:
 * CommandConstants.URL, URL_MANAGER or URL_ADDRESS.
 */
package com.renvitro.medical.service.webclient.command;

import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.base.BaseReqBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 接口客户端
 */
public class ApiClient {
	private ApiClient() {
	}

	/**
	 * The cast holds because Command builds the result as rspBeanType itself, by Gson or
	 * newInstance. Any failure arrives here as an AppException.
	 */
	public static <T extends BaseRspBean> T loadData(final int commandCode,final BaseReqBean requsetBean,final Class<T> rspBeanType) throws AppException {
		return (T) CommandHandler.getInstance().execute(commandCode, requsetBean, rspBeanType);
	}
	
	/**
	 * URL_MANAGER is read at call time, so it must already be set.
	 */
	public static <T extends BaseRspBean> T loadManagerData(final int commandCode, BaseReqBean requsetBean,
			Class<T> rspBeanType) throws AppException {
		return (T) CommandHandler.getInstance().execute(CommandConstants.URL_MANAGER,
				commandCode, requsetBean, rspBeanType);
	}
	
	public static <T extends BaseRspBean> T loadAddressData(final int commandCode,final BaseReqBean requsetBean,final Class<T> rspBeanType) throws AppException {
		return (T) CommandHandler.getInstance().execute(CommandConstants.URL_ADDRESS,commandCode,requsetBean,rspBeanType);
	}
}
