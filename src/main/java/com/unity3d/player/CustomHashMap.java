package com.unity3d.player;

import java.util.HashMap;

/**
 * Event parameters that the game fills (key to value) and hands to SendEvent, which reports them through
 * GetHashMap().
 */
public class CustomHashMap extends HashMap<String, Object> {

    public HashMap<String, Object> GetHashMap() {
        return this;
    }
}
