/*
 * A string-keyed Hashtable in which null values are never stored: putting null removes the key,
 * and get with a null key returns null without reaching the table.
 */
package com.silvershield.haitacVN;

import java.util.Enumeration;
import java.util.Hashtable;

public class StringMap {
    private final Hashtable table = new Hashtable();

    public Object get(String key) {
        return key == null ? null : table.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            table.remove(key);
        } else {
            table.put(key, value);
        }
    }

    public Enumeration keys() {
        return table.keys();
    }
}
