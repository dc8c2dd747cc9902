package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK (the device's OAID service is not here): accepts a PEM certificate
 * and answers an OAID derived from the device's ANDROID_ID.
 */
public class MdidSdkHelper {
    private static boolean certOk;
    private static long globalTimeout;

    /**
     * True only when the text holds a parseable X.509 certificate in PEM form.
     */
    public static boolean InitCert(Context context, String pem) {
        certOk = false;
        if (pem != null && pem.contains("-----BEGIN CERTIFICATE-----")) {
            try {
                CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
                certOk = true;
            } catch (Exception e) {
                certOk = false;
            }
        }
        return certOk;
    }

    /**
     * Kept only: this stand-in answers at once, so the timeout never runs out.
     */
    public static void setGlobalTimeout(long millis) {
        globalTimeout = millis;
    }

    /**
     * Without an accepted certificate returns 1008616 and calls no listener. Otherwise the supplier
     * goes to the listener: on a worker thread (1008614, result delayed) when isCallbackInQueue,
     * else before returning (1008610).
     */
    public static int InitSdk(Context context, boolean logEnabled, boolean isCallbackInQueue, boolean hasContext,
                              boolean isGzipCert, IIdentifierListener listener) {
        if (!certOk) {
            return 1008616;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        IdSupplierImpl supplier = new IdSupplierImpl(androidId == null || androidId.isEmpty() ? ""
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString());
        if (!isCallbackInQueue) {
            listener.onSupport(supplier);
            return 1008610;
        }
        new Thread(() -> listener.onSupport(supplier), "msa-oaid").start();
        return 1008614;
    }
}
