package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS IAP's owned-purchases query.
 */
public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

}
