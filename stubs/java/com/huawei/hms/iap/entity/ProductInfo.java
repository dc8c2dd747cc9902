package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS IAP's product.
 */
public class ProductInfo {
    /**
     * Only the product id is kept here, while HMS IAP's ProductInfo also carries price, currency
     * and name.
     */
    private final String productId;

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
