package com.obsanix.voice.hglyzwz.bdui;

import android.os.Bundle;
import android.os.Message;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.bdtts.MyLogger;
import com.obsanix.voice.hglyzwz.luvoice.VoiceTimeUtils;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * 语音识别的基类：创建识别 SDK 的 EventManager，把它的回调转成 handler 上的消息
 * （what 为 IStatus 的状态），由 ActivityUiRecog.handleMsg 更新界面。
 * stop() 结束且识别到文字的会话，录音（outfile 的 PCM）存为 wav 并记入数据库（type 1，实时转写）。
 */
public abstract class ActivityAbstractRecog extends ActivityUiRecog {
    private static final String TAG = "ActivityAbstractRecog";

    private final boolean enableOffline;

    private EventManager asr;

    private String outfile; // 本次识别的 PCM 输出文件

    private boolean keep; // stop() 后为 true，SDK 退出时保存；cancel() 不保存

    private final StringBuilder text = new StringBuilder(); // 本次识别的最终结果

    public ActivityAbstractRecog(int textId, boolean enableOffline) {
        super(textId);
        this.enableOffline = enableOffline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        asr = EventManagerFactory.create(this, "asr");
        asr.registerListener(listener);
    }

    @Override
    protected void start() {
        Map<String, Object> params = fetchParams();
        if (enableOffline) {
            params.put("decoder", 2); // 离在线并行
        }
        outfile = (String) params.get("outfile");
        keep = false;
        text.setLength(0);
        String json = new JSONObject(params).toString();
        MyLogger.info(TAG, "输入参数：" + json);
        asr.send(SpeechConstant.ASR_START, json, null, 0, 0);
    }

    @Override
    protected void stop() {
        keep = true;
        asr.send(SpeechConstant.ASR_STOP, null, null, 0, 0);
    }

    @Override
    protected void cancel() {
        keep = false;
        asr.send(SpeechConstant.ASR_CANCEL, null, null, 0, 0);
    }

    @Override
    protected void onDestroy() {
        asr.send(SpeechConstant.ASR_CANCEL, null, null, 0, 0);
        asr.unregisterListener(listener);
        super.onDestroy();
    }

    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            if (!name.equals(SpeechConstant.CALLBACK_EVENT_ASR_VOLUME)) {
                MyLogger.info(TAG, name + (params == null ? "" : " " + params));
            }
            if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_READY)) {
                status(STATUS_READY, null);
            } else if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_BEGIN)) {
                status(STATUS_SPEAKING, null);
            } else if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL)) {
                try {
                    JSONObject result = new JSONObject(params);
                    String best = result.getString("best_result");
                    if ("final_result".equals(result.optString("result_type"))) {
                        text.append(best);
                        status(STATUS_FINISHED, best);
                    } else {
                        status(STATUS_RECOGNITION, best);
                    }
                } catch (JSONException e) {
                    MyLogger.error(TAG, e.toString());
                }
            } else if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_LONG_SPEECH)) {
                status(STATUS_LONG_SPEECH_FINISHED, null);
            } else if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_EXIT)) {
                if (keep && text.length() > 0) {
                    save();
                }
                keep = false;
                status(STATUS_NONE, null);
            }
        }
    };

    /** arg2 = 1 marks a final result for handleMsg. */
    private void status(int what, String obj) {
        Message msg = handler.obtainMessage(what, obj);
        msg.arg2 = what == STATUS_FINISHED ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * 把 outfile 的 PCM（16k、16bit、单声道）加上 wav 头，以时间命名存到 App.getPath(null)
     */
    private void save() {
        File pcm = new File(outfile);
        String name = VoiceTimeUtils.getTime() + ".wav";
        String wav = App.getPath(null) + name;
        int size = (int) pcm.length();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            MyLogger.error(TAG, "保存录音失败：" + e);
            return;
        }
        DataSqlHelper.addVoiceData(this, wav, name, size / 32000, 1, text.toString(), "");
    }
}
