/*
 * Carries an order id with payment data for two channels: a plain string in alipay and the grouped
 * fields of WXPayInfo.
 */
package com.zc.shortvideo.helper.model;

public class OrderInfo {
    public String order_id;
    public String alipay;
    public WXPayInfo wxpay;

    public static class WXPayInfo {
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
