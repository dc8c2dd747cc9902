package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * Stand-in for the update SDK's description of an available update.
 */
public class ApkUpgradeInfo implements Serializable {
}
