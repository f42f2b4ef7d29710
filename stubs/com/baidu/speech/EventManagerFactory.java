/*
 * Stand-in for Baidu's speech SDK (com.baidu.speech), which no registry serves. Written from what
 * bdui.ActivityAbstractRecog calls; only the "asr" (recogniser) manager exists here.
 */
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        if (!"asr".equals(name)) {
            throw new IllegalArgumentException("no event manager " + name);
        }
        return new AsrEventManager();
    }
}
