/*
 * Builds an encrypted fingerprint of the app's signing certificates and checks a given value
 * against an expected one. getSign gets the signatures through getRawSignature and hashes each
 * with MD5. It joins the hashes in order and AES-encrypts the result. check does nothing while
 * logging is enabled.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zz.utils.AesUtils;
import com.zz.utils.DLog;
import com.zz.utils.HASH;

public class SignUtils {
    private static final String TAG = "SignUtils";

    /**
     * Returns an empty string when no signatures are available. Otherwise two certificates a and b
     * give md5(a)+md5(b) before encryption.
     */
    public static String getSign(Context context) {
        Signature[] signs = getRawSignature(context, context.getPackageName());
        if (signs == null || signs.length == 0) {
            DLog.i(TAG, "signs is null");
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (Signature sign : signs) {
            stringBuffer.append(HASH.md5sum(sign.toByteArray()));
        }
        String md5Sign = stringBuffer.toString();
        DLog.i(TAG, "sign: " + md5Sign);
        md5Sign = AesUtils.Encrypt(md5Sign);
        DLog.i(TAG, "aes sign: " + md5Sign);
        return md5Sign;
    }

    /**
     * Returns null for a null or empty package name, an unknown package, or a null PackageInfo.
     * getSign treats each of these as having no signatures.
     */
    private static Signature[] getRawSignature(Context paramContext, String packageName) {
        if ((packageName == null) || (packageName.length() == 0)) {
            DLog.i("getRawSignature", "getSignature, packageName is null");
            return null;
        }

        PackageManager localPackageManager = paramContext.getPackageManager();
        PackageInfo localPackageInfo;
        try {
            localPackageInfo = localPackageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            if (localPackageInfo == null) {
                DLog.i("getRawSignature", "info is null, packageName = " + packageName);
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return localPackageInfo.signatures;
    }

    /**
     * Runs only when DLog.EnableLog is false. A mismatch with the encrypted Constants.getSign()
     * reaches throw null, which raises NullPointerException, and a null md5 throws the same
     * exception from equals.
     */
    public static void check(String md5) {
        if (!DLog.EnableLog){
            if (!md5.equals(AesUtils.Encrypt(Constants.getSign()))){
                throw null;
            }
        }
    }
}
