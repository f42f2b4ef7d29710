/*
 * Stand-in for Baidu's speech SDK (com.baidu.speech.asr.SpeechConstant), which no registry serves:
 * the event names that bdui.ActivityAbstractRecog sends and receives.
 */
package com.baidu.speech.asr;

public class SpeechConstant {
    public static final String ASR_START = "asr.start";
    public static final String ASR_STOP = "asr.stop";
    public static final String ASR_CANCEL = "asr.cancel";

    public static final String CALLBACK_EVENT_ASR_READY = "asr.ready";
    public static final String CALLBACK_EVENT_ASR_BEGIN = "asr.begin";
    public static final String CALLBACK_EVENT_ASR_VOLUME = "asr.volume";
    public static final String CALLBACK_EVENT_ASR_PARTIAL = "asr.partial";
    public static final String CALLBACK_EVENT_ASR_END = "asr.end";
    public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";
    public static final String CALLBACK_EVENT_ASR_LONG_SPEECH = "asr.long-speech.finish";
    public static final String CALLBACK_EVENT_ASR_EXIT = "asr.exit";
}
