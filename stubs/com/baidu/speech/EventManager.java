/*
 * Stand-in for Baidu's speech SDK (com.baidu.speech), which no registry serves: the event manager
 * the app drives with SpeechConstant's ASR_* names. Written from what bdui.ActivityAbstractRecog
 * calls.
 */
package com.baidu.speech;

public interface EventManager {
    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
