package com.renvitro.medical.service.webclient.base;

/**
 * webservice 响应体
 */
public class ResponseBody{
}
