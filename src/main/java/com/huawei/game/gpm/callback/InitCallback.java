/*
 * Receives an initialization outcome as one integer code through onResult.
 */
package com.huawei.game.gpm.callback;

public interface InitCallback {
    void onResult(int resultCode);
}
