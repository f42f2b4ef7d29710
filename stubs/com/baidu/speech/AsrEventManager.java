/*
 * Stand-in for Baidu's speech SDK (com.baidu.speech), which no registry serves: its recogniser,
 * written from what bdui.ActivityAbstractRecog calls, not from the SDK. It knows no words. It reads
 * 16 kHz 16-bit mono PCM from the microphone (AudioRecord) or from the "infile" stream, copies it
 * to "outfile" when "accept-audio-data" is true, tells speech from silence by each 20 ms frame's
 * energy, and gives each utterance's text as its length in seconds. vad.endpoint-timeout 0 is long
 * speech: utterances end at pauses and the session ends only on stop or cancel; otherwise the
 * session ends after that many ms of silence following speech.
 */
package com.baidu.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class AsrEventManager implements EventManager {
    private static final int RATE = 16000;
    private static final int FRAME = 640; // 20 ms
    private static final double SPEECH_RMS = 800; // frames louder than this are speech
    private static final int PAUSE_MS = 500; // a pause this long ends an utterance in long speech
    private static final int PARTIAL_MS = 300;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private Session session;

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if (SpeechConstant.ASR_START.equals(name)) {
            session = new Session(params);
            session.start();
        } else if (SpeechConstant.ASR_STOP.equals(name) && session != null) {
            session.stopped = true;
        } else if (SpeechConstant.ASR_CANCEL.equals(name) && session != null) {
            session.cancelled = true;
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Callbacks arrive on the main thread. */
    private void post(final String name, final String params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) l.onEvent(name, params, null, 0, 0);
            }
        });
    }

    private class Session extends Thread {
        private final String params;
        volatile boolean stopped, cancelled;
        private boolean punctuation;

        Session(String params) {
            this.params = params;
        }

        @Override
        public void run() {
            String error = null;
            AudioRecord mic = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                JSONObject p = new JSONObject(params);
                String infile = p.optString("infile", "");
                if (infile.startsWith("#")) { // "#pkg.Class.method()": a static method giving the stream
                    String call = infile.substring(1, infile.indexOf('('));
                    int dot = call.lastIndexOf('.');
                    in = (InputStream) Class.forName(call.substring(0, dot))
                            .getMethod(call.substring(dot + 1)).invoke(null);
                } else if (!infile.isEmpty()) {
                    in = new FileInputStream(infile);
                } else {
                    int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT), FRAME * 4);
                    mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, size);
                    mic.startRecording();
                }
                if (p.optBoolean("accept-audio-data")) out = new FileOutputStream(p.getString("outfile"));
                punctuation = !p.optBoolean("disable-punctuation");
                listen(mic, in, out, p.optInt("vad.endpoint-timeout", 800), p.optBoolean("accept-audio-volume", true));
            } catch (Exception e) {
                error = e.toString();
            } finally {
                try {
                    if (mic != null) mic.release();
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    error = e.toString();
                }
            }
            if (!cancelled) {
                Map<String, Object> finish = new HashMap<>();
                finish.put("error", error == null ? 0 : 1);
                finish.put("desc", error == null ? "Speech Recognize success." : error);
                post(SpeechConstant.CALLBACK_EVENT_ASR_FINISH, new JSONObject(finish).toString());
            }
            post(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, null);
        }

        private void listen(AudioRecord mic, InputStream in, OutputStream out, int endpointTimeout, boolean volume)
                throws IOException, JSONException {
            boolean longSpeech = endpointTimeout == 0;
            int pause = longSpeech ? PAUSE_MS : endpointTimeout;
            byte[] buf = new byte[FRAME];
            int speechMs = 0, silenceMs = 0, partialMs = 0, volumeMs = 0;
            post(SpeechConstant.CALLBACK_EVENT_ASR_READY, null);
            while (!stopped && !cancelled) {
                int n = mic != null ? mic.read(buf, 0, FRAME) : readFrame(in, buf);
                if (n < 0) break; // end of the input file
                if (n == 0) continue;
                if (out != null) out.write(buf, 0, n);
                double sum = 0;
                for (int i = 0; i + 1 < n; i += 2) {
                    short s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    sum += s * s;
                }
                double rms = Math.sqrt(sum / Math.max(1, n / 2));
                int ms = n * 1000 / (RATE * 2);
                volumeMs += ms;
                if (volume && volumeMs >= 100) {
                    volumeMs = 0;
                    post(SpeechConstant.CALLBACK_EVENT_ASR_VOLUME, new JSONObject()
                            .put("volume", (int) rms).put("volume-percent", (int) Math.min(100, rms * 100 / 8000)).toString());
                }
                if (rms >= SPEECH_RMS) {
                    if (speechMs == 0) post(SpeechConstant.CALLBACK_EVENT_ASR_BEGIN, null);
                    speechMs += silenceMs + ms;
                    silenceMs = 0;
                    if (speechMs - partialMs >= PARTIAL_MS) {
                        partialMs = speechMs;
                        result("partial_result", speechMs);
                    }
                } else if (speechMs > 0) {
                    silenceMs += ms;
                    if (silenceMs >= pause) {
                        utteranceEnd(speechMs);
                        speechMs = silenceMs = partialMs = 0;
                        if (!longSpeech) return;
                    }
                }
            }
            if (cancelled) return;
            if (speechMs > 0) utteranceEnd(speechMs);
            if (longSpeech) post(SpeechConstant.CALLBACK_EVENT_ASR_LONG_SPEECH, null);
        }

        private void utteranceEnd(int speechMs) throws JSONException {
            result("final_result", speechMs);
            post(SpeechConstant.CALLBACK_EVENT_ASR_END, null);
        }

        /** The text it gives for speechMs of speech, e.g. "语音1.2秒。". */
        private void result(String type, int speechMs) throws JSONException {
            // The text comes from the speech time alone, so 1500 ms of speech gives 语音1.5秒,
            // whereas the Baidu SDK's best_result holds the recognised words.
            String text = String.format(Locale.US, "语音%.1f秒", speechMs / 1000.0);
            if (type.equals("final_result") && punctuation) text += "。";
            post(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL, new JSONObject().put("result_type", type)
                    .put("best_result", text).put("results_recognition", new JSONArray().put(text)).toString());
        }

        private int readFrame(InputStream in, byte[] buf) throws IOException {
            int got = 0;
            while (got < buf.length) {
                int n = in.read(buf, got, buf.length - got);
                if (n < 0) return got == 0 ? -1 : got;
                got += n;
            }
            return got;
        }
    }
}
