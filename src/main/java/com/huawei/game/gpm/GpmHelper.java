/*
 * Holds no members besides a private constructor, so it cannot be instantiated.
 */
package com.huawei.game.gpm;

public final class GpmHelper {
    private GpmHelper() {

    }
}
