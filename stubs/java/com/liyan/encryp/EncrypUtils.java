// Stand-in for the signature-check / request-key library (com.liyan.encryp.EncrypUtils). checkSign
// is a signature check: the stand-in refuses (returns false). The request-signing secret getKey
// gives is not here: the stand-in holds no key (an empty one).
package com.liyan.encryp;

import android.content.Context;

public final class EncrypUtils {
    public static boolean checkSign(Context context, String extra) {
        return false;
    }

    public static String getKey(Context context, String extra) {
        return "";
    }
}
