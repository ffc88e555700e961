/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, closed vendor AAR) on a device without the vendor's id
 * service. InitCert accepts only a parseable X.509 PEM certificate that is still valid; InitSdk then hands the
 * listener this device's OAID: a random id made once and kept in the app's preferences, as a device keeps its
 * advertising id. Without an accepted certificate InitSdk answers INIT_ERROR_CERT_ERROR and calls nothing.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean certOk;

    public static boolean InitCert(Context context, String pem) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
            cert.checkValidity();
            certOk = true;
        } catch (Exception e) {
            certOk = false;
        }
        return certOk;
    }

    public static int InitSdk(Context context, boolean logEnable, final IIdentifierListener listener) {
        if (!certOk) {
            return INIT_ERROR_CERT_ERROR;
        }
        SharedPreferences prefs = context.getSharedPreferences("msa_oaid_stand_in", Context.MODE_PRIVATE);
        String stored = prefs.getString("oaid", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", stored).apply();
        }
        final String oaid = stored;
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_INFO_RESULT_OK;
    }
}
