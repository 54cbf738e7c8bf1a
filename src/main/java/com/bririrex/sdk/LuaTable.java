/*
 * Builds the text of a Lua table constructor from key/value pairs, with strings, numbers and
 * booleans held in separate maps. toString writes every string entry, then every number, then
 * every boolean, each followed by a comma; within a group the order follows HashMap iteration.
 */
package com.bririrex.sdk;

import java.util.HashMap;
import java.util.Iterator;

public class LuaTable {
    /**
     * ints are stored here as float, so add("code", 1) prints code=1.0, and ints above 2^24 can
     * round, e.g. 16777217 prints as 1.6777216E7.
     */
    private HashMap<String, Float> numberMap = new HashMap<String, Float>();
    private HashMap<String, String> stringMap = new HashMap<String, String>();
    private HashMap<String, Boolean> boolMap = new HashMap<String, Boolean>();

    /**
     * The value is written between single quotes exactly as given; the same key in two different
     * maps gives two entries.
     */
    public void add(String key, String value) {
        this.stringMap.put(key, value);
    }

    public void add(String key, int value) {
        this.add(key, (float) value);
    }

    public void add(String key, float value) {
        this.numberMap.put(key, value);
    }

    public void add(String key, boolean value) {
        this.boolMap.put(key, value);
    }

    /**
     * Example: add("msg","ok"), add("code",0), add("ok",true) give "{msg='ok',code=0.0,ok=true,}";
     * an empty table gives "{}".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        Iterator<String> iterator = this.stringMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.append(key);
            builder.append("='");
            builder.append(this.stringMap.get(key));
            builder.append("',");
        }

        iterator = this.numberMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.append(key);
            builder.append("=");
            builder.append(this.numberMap.get(key));
            builder.append(",");
        }

        iterator = this.boolMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.append(key);
            builder.append("=");
            builder.append(this.boolMap.get(key));
            builder.append(",");
        }
        builder.append("}");
        return builder.toString();
    }
}
