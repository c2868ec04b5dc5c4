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

	public static BaseRspBean loadData(final int commandCode,final BaseReqBean requsetBean,final Class<? extends BaseRspBean> rspBeanType) throws AppException {
		return CommandHandler.getInstance().execute(commandCode, requsetBean, rspBeanType);
	}
	
	public static BaseRspBean loadData2(final int commandCode, BaseReqBean requsetBean,
			Class<? extends BaseRspBean> rspBeanType) throws AppException {
		return CommandHandler.getInstance().execute(CommandConstants.URL2,
				commandCode, requsetBean, rspBeanType);
	}
	
	public static BaseRspBean loadData3(final int commandCode,final BaseReqBean requsetBean,final Class<? extends BaseRspBean> rspBeanType) throws AppException {
		return CommandHandler.getInstance().execute(CommandConstants.URL_ADDRESS,commandCode,requsetBean,rspBeanType);
	}
}
