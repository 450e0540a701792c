/*
 * Stateless static helpers that share one Gson instance; formatResult produces the POST body and
 * validateSign checks a reply's signature.
 */
package com.ixdaza.smartvillage.util;

import com.google.gson.Gson;

/**
 * Wire format of both HTTP clients: a request is the Gson JSON of its option ({head, body, sign});
 * a reply is signed with sign = MD5(reply text with the sign value taken out + key).
 */
public final class ApiResultBase64Util {

    private static final Gson GSON = new Gson();

    private ApiResultBase64Util() {
    }

    /** The POST body for an option; the key only signs replies. */
    public static String formatResult(Object option, String key) {
        return GSON.toJson(option);
    }

    /** True when sign is the MD5 of the reply text without its sign value, followed by the key. */
    public static boolean validateSign(String replyText, String sign, String key) {
        // A null reply, or a null or empty signature, fails the check outright.
        if (replyText == null || sign == null || sign.isEmpty()) {
            return false;
        }
        // Every occurrence of the sign text is removed from the reply before the key is appended,
        // and the hex digests are compared without regard to case.
        return sign.equalsIgnoreCase(MD5.encode(replyText.replace(sign, "") + key));
    }
}
