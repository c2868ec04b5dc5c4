package com.renvitro.medical.service.webclient.responsebean;

import com.renvitro.medical.service.webclient.base.BaseRspBean;

/**
 * 满意度请求响应bean，没有自己的响应体
 * 
 */
public class RspSatisfactionBean extends BaseRspBean {
}
