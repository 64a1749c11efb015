/*
 * Gson-mapped; a field absent from the reply stays null, so callers check the field that matches
 * their payment type.
 */
package org.sydarel.mvp.model.data;

/**
 * Payment order for a question's reward: the WeChat pay request or the Alipay order string,
 * whichever payment type was asked for.
 */
public class OrderData {
    public WxPayData wechatpayRequest;
    public String requestString;
}
