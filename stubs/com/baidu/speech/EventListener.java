/*
 * Stand-in for Baidu's speech SDK (com.baidu.speech), which no registry serves: the listener of
 * an EventManager. Written from what the app's bdui.ActivityAbstractRecog calls.
 */
package com.baidu.speech;

public interface EventListener {
    /** name is one of SpeechConstant's CALLBACK_EVENT_* names, params its JSON (or null). */
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
