/*
 * Small text helpers: a random UUID string, an indenter for JSON text, and the local time and UTC
 * offset strings that HttpUtil sends as header values.
 */
package com.obvelix.three.utils;

import android.text.format.Time;

import java.util.TimeZone;
import java.util.UUID;

public class StringUtils {

    /**
     * Returns a new random UUID in its 36-character hyphenated form.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /*将json 字符串格式化*/
    public static String formatJson(String json) {
        // Characters are copied one by one, with line breaks and tab indents added around brackets
        // and commas. For example, {"a":1} becomes {, newline, tab, "a":1, newline, }. Brackets
        // and commas inside string values are handled the same way.
        StringBuilder result = new StringBuilder();

        int number = 0;
        char key = 0;

        // 遍历输入字符串。
        for (int i = 0; i < json.length(); i++) {
            // 1、获取当前字符。
            key = json.charAt(i);

            // 2、如果处于新行开头且缩进次数大于0，打印：缩进。
            if (number > 0 && '\n' == result.charAt(result.length() - 1)) {
                // number is positive only after an opening bracket and a newline were appended, so
                // result is never empty when charAt reads its last character.
                result.append(getLevelStr(number));
            }

            // 3、前方括号、前花括号：打印当前字符和换行，缩进次数增加一次。
            if ((key == '[') || (key == '{')) {
                result.append(key + "\n");
                number++;
                continue;
            }

            // 4、后方括号、后花括号：换行，缩进次数减少一次，打印缩进和当前字符。
            if ((key == ']') || (key == '}')) {
                result.append("\n");
                number--;
                result.append(getLevelStr(number));
                result.append(key);
                continue;
            }

            // 5、如果当前字符是逗号。逗号后面换行，不改变缩进次数。
            if ((key == ',')) {
                result.append(key + "\n");
                continue;
            }

            // 6、打印：当前字符。
            result.append(key);
        }

        return result.toString();
    }


    private static String getLevelStr(int level) {
        StringBuilder levelStr = new StringBuilder();
        for (int j = 0; j < level; j++) {
            levelStr.append("\t");
        }
        return levelStr.toString();
    }


    public static String getLocalTime() {
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        // Time.month is zero-based, hence the +1.
        int month = time.month + 1;
        int day = time.monthDay;
        int hour = time.hour; // 0-23
        int minute = time.minute;
        int second = time.second;
        // Produces yyyy-MM-dd*HH:mm:ss, with an asterisk between date and time and each field
        // below 10 zero-padded.
        return year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + "*" + (hour < 10 ? "0" + hour : hour) + ":"
                + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }

    public static String getGmtTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // The offset includes daylight saving at the current instant, and integer division drops
        // the minutes toward zero. +5:30 gives "+5", -3:30 gives "-3" and UTC gives "+0".
        int offset = tz.getOffset(System.currentTimeMillis());
        int hours = offset / (60 * 60 * 1000);
        return (hours >= 0 ? "+" : "") + hours;
    }


}
