/*
 * Computes the SHA-1 fingerprint of the app's signing certificate for display, and provides the
 * blank-string test used by the asset and resource helpers.
 */
package com.meizu.comm.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Locale;

public class PackageUtils {

    public static String getSignatureSha1(Context context) {
        try {
            // On API 28 and later it reads signingInfo and takes its first APK contents signer.
            // Older releases read the first entry of the signatures array. If neither gives a
            // certificate, the digest is taken over an empty array.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
            byte[] signature = new byte[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (packageInfo.signingInfo != null) {
                    if (packageInfo.signingInfo.getApkContentsSigners() != null) {
                        if (packageInfo.signingInfo.getApkContentsSigners()[0] != null) {
                            signature = packageInfo.signingInfo.getApkContentsSigners()[0].toByteArray();
                        }
                    }
                }
            } else {
                if (packageInfo.signatures != null) {
                    if (packageInfo.signatures[0] != null) {
                        signature = packageInfo.signatures[0].toByteArray();
                    }
                }
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            byte[] fingerprint = sha1.digest(signature);
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes two uppercase hex digits followed by a colon, zero-padded so 0x0A
            // gives "0A". A 20-byte digest gives a 59-character string once the trailing colon is
            // cut.
            for (byte b : fingerprint) {
                String hex = Integer.toHexString(0xFF & b).toUpperCase(Locale.US);
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex).append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isBlank(String str) {
        // Strings of whitespace only count as blank, and so does null.
        return str == null || str.trim().length() == 0;
    }
}
