package com.valrovan.sdk.zhitou.model;

/**
 * One purchase as ZhiTouManager reports and judges it: the game's order and the paying user.
 */
public class PaymentInfo {
    public final OrderInfo order = new OrderInfo();
    public final UserInfo user = new UserInfo();

    public static class OrderInfo {
        public String orderId;
        public int amount;
        public String extra;
    }

    public static class UserInfo {
        public String lnUid;
        public String app;
        public String userId;
    }
}
