/*
 * Pairs a base response body with an exception field that starts as null.
 */
package com.renvitro.medical.bean;

import com.renvitro.medical.common.AppException;
import com.renvitro.medical.service.webclient.base.BaseRspBean;

public class ResponseBean {
    public BaseRspBean rsp;
    public AppException exception = null;
}
