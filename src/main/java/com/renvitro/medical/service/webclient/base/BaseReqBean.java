package com.renvitro.medical.service.webclient.base;

/**
 * webservice 请求体
 */
public class BaseReqBean {
}
