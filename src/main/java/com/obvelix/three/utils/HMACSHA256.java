/*
 * Returns the HMAC-SHA256 tag as 64 lower-case hex characters. Any failure, including a null
 * message or secret, is printed and gives an empty result.
 */
package com.obvelix.three.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA256 {

    /**
     * Lower-case hex of the HmacSHA256 of message under secret; "" when the JVM has no HmacSHA256.
     */
    public static String sha256_HMAC(String message, String secret) {
        StringBuilder hex = new StringBuilder();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                // & 0xff keeps the byte in 0 to 255, so -1 prints as ff; %02x pads, so 10 prints
                // as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }
}
