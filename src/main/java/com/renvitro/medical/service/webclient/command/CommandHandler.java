/*
 * A lazily created singleton builds a fresh Command for each request, sets its code and body, and
 * runs it against a URL. Every failure leaves as an AppException: one thrown inside passes through
 * unchanged, and any other exception is wrapped by AppException.network.
 */
package com.renvitro.medical.service.webclient.command;

import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.CommandConstants;
import com.renvitro.medical.service.webclient.base.BaseReqBean;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * webservice 命令处理
 */
public class CommandHandler {

	/**
	 * Empty array used only as the lock for creating the singleton.
	 */
	private static final byte[] LOCKER = new byte[0];
	private static CommandHandler handler = null;

	private CommandHandler() {

	}

	/**
	 * Double-checked creation: the inner null check stops a thread that waited on LOCKER from
	 * building a second instance.
	 */
	public static CommandHandler getInstance() {
		if (handler == null) {
			synchronized (LOCKER) {
				if (handler == null) {
					handler = new CommandHandler();
				}
			}
		}
		return handler;
	}

	/**
	 * Posts to CommandConstants.URL as it stands at call time.
	 */
	public BaseRspBean execute(final int commandCode, final BaseReqBean requsetBean,final Class<? extends BaseRspBean> rspBeanType)
			throws AppException {
		BaseRspBean result = null;
		try {
			final Command cmd = new Command();
			cmd.setCommand(commandCode, requsetBean);
			result = cmd.execute(CommandConstants.URL, rspBeanType);
		} catch (Exception ex) {
			if (ex instanceof AppException) {
				throw (AppException) ex;
			} else {
				throw AppException.network(ex);
			}
		}
		return result;
	}
	/**
	 * Same flow with an explicit URL; ApiClient passes URL_MANAGER or URL_ADDRESS here.
	 */
	public BaseRspBean execute(String url,final int commandCode, final BaseReqBean requsetBean,final Class<? extends BaseRspBean> rspBeanType) throws AppException {
		BaseRspBean result = null;
		try {
			final Command cmd = new Command();
			cmd.setCommand(commandCode, requsetBean);
			result = cmd.execute(url, rspBeanType);
		} catch (Exception ex) {
			if (ex instanceof AppException) {
				throw (AppException) ex;
			} else {
				throw AppException.network(ex);
			}
		}
		return result;
	}
}
