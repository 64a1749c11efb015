/*
 * Gson serializes this class as the request body, so the field names are the JSON keys.
 */
package org.sydarel.mvp.model.data;

/**
 * Request body for paying a question's reward; paymentType is WECHAT or ALIPAY.
 */
public class PaymentData {
    public int questionId;
    public String paymentType;
}
