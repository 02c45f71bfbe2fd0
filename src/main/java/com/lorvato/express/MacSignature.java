/*
 * Signs text with HmacSHA1 under the given key and returns the Base64 form of the 20-byte result,
 * which is 28 characters long.
 */
package com.lorvato.express;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MQTT 连接密码：以 secretKey 对文本做 HmacSHA1 签名后 Base64
 */
public class MacSignature {
    public static String macSignature(String text, String secretKey) throws Exception {
        // Key and text both use UTF-8, so the result does not depend on the device charset.
        Charset charset = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(charset), "HmacSHA1"));
        // NO_WRAP leaves out line breaks.
        return Base64.encodeToString(mac.doFinal(text.getBytes(charset)), Base64.NO_WRAP);
    }
}
