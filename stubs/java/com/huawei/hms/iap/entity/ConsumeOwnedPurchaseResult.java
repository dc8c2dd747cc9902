package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS IAP's consume result.
 */
public class ConsumeOwnedPurchaseResult {
}
