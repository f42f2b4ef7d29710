package com.obsanix.voice.hglyzwz.bdtts;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 日志：写入 Log，并把每行作为消息（obj 为文本）发给 setHandler 设置的 handler
 */
public class MyLogger {
    private static Handler handler;

    public static void setHandler(Handler handler) {
        MyLogger.handler = handler;
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        send(message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        send(message);
    }

    private static void send(String message) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.obj = message + "\n";
            handler.sendMessage(msg);
        }
    }
}
