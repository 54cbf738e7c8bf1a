/*
 * Writes messages at error level and splits long ones into 2000-character pieces. checkFlag drops
 * every message when the switch is off or when the tag or message is null.
 */
package com.obvelix.three.utils;

import android.util.Log;

public class LogUtil {

    private static boolean MYLOG_SWITCH = true;

    public static void logger(String tag, String msg) {
        if (checkFlag(tag, msg)) {
            int segmentSize = 2000;
            int length = msg.length();
            if (length <= segmentSize) {// 长度小于等于限制直接打印
                Log.e(tag, msg);
            } else {
                // For 4500 characters this logs tag0 with characters 0–2000, tag1 with 2000–4000,
                // then the plain tag with 4000–4500. The 100-piece limit covers 200000 characters,
                // which is above the length checkFlag lets through.
                int index = 0;
                while (index < 100) {
                    int lastLength = segmentSize * (index + 1);
                    if (length <= lastLength) {
                        Log.e(tag, msg.substring(segmentSize * index, length));
                        break;
                    }
                    Log.e(tag + index, msg.substring(segmentSize * index, lastLength));
                    index++;
                }
            }
        }
    }


    private static boolean checkFlag(String tag, String msg) {
        if (MYLOG_SWITCH) {
            if (tag == null) {
                return false;
            }
            if (msg == null) {
                return false;
            }
            // Messages over 100000 characters are discarded entirely, not truncated.
            if (msg.length() > Math.pow(10, 5)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

}
