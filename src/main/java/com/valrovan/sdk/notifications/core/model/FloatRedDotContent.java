package com.valrovan.sdk.notifications.core.model;

/** Content of a "float_red_dot" action: {"visible": true}. */
public class FloatRedDotContent {

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }
}
