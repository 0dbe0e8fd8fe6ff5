/*
 * Wraps a string map so it can travel as one Serializable value; the map put in must itself be
 * serializable for writing to succeed.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放进 Bundle 的 Map
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
