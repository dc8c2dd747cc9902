package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK. Its certificate is a licence that the issuer grants to one app
 * package; none is granted to this app, and the stand-in has no issuer to check one against, so it
 * refuses every certificate and the SDK answers the certificate error.
 */
public class MdidSdkHelper {
    /**
     * Refuses every certificate.
     */
    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    /**
     * Does nothing: this stand-in answers at once.
     */
    public static void setGlobalTimeout(long millis) {
    }

    /**
     * Returns 1008616 (certificate not accepted) and calls no listener.
     */
    public static int InitSdk(Context context, boolean logEnabled, boolean isCallbackInQueue, boolean hasContext,
                              boolean isGzipCert, IIdentifierListener listener) {
        return 1008616;
    }
}
