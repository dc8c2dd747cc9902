package com.valrovan.sdk.tracecheck;

/**
 * Names of the SDK's call traces.
 */
public final class TraceConstants {
    private TraceConstants() {
    }

    public enum TraceCategory {
        /** Calls fanned out to the assist (statistics) SDKs. */
        STAT_SDK_LOG
    }
}
