/*
 * Builds the recognition UI on top of the base screen. A single button drives a status state
 * machine whose actual work lives in the subclass's start, stop and cancel. Recognition callbacks
 * arrive as messages in handleMsg, which appends final text and records the status.
 * updateBtnTextByStatus then maps the current status to the label, icon and enabled controls.
 * fetchParams merges saved preferences with fixed recognizer settings for subclasses. The
 * constructor picks the parameter source and settings screen from the runtime class name, and it
 * accepts only ActivityAllRecog. Copy, share-text and share-recording buttons act on the result
 * text and the recording path.
 */
package com.obsanix.voice.hglyzwz.bdui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.bdtts.AllRecogParams;
import com.obsanix.voice.hglyzwz.bdtts.CommonRecogParams;
import com.obsanix.voice.hglyzwz.bdtts.IStatus;
import com.obsanix.voice.hglyzwz.util.Util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带ui的基类
 */

public abstract class ActivityUiRecog extends ActivityCommon implements IStatus {

    private static final String TAG = "ActivityUiRecog";

    /**
     * STATUS_NONE to STATUS_LONG_SPEECH_FINISHED come from recognition callbacks.
     * STATUS_WAIT_READY and STATUS_STOPPED are set only by the start/stop button.
     */
    protected int status;


    /**
     * Set to true when the settings screen is opened.
     */
    protected boolean running = false; // 当前是否正在识别过程中
    /**
     * Chosen in the constructor; it reads saved preferences and prepares the sample path.
     */
    private final CommonRecogParams apiParams;

    /**
     * Starts from apiParams.fetch(prefs) and then applies fixed keys. The values set here replace
     * any saved value with the same key, except pid, which is filled in only when missing.
     */
    protected Map<String, Object> fetchParams() {
        // 获取 SharedPreference 中的参数
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, Object> params = apiParams.fetch(prefs);
        // Forced to 0 after the preference read, so any saved value for this key is overwritten.
        params.put("vad.endpoint-timeout", 0);

        if (params.get("pid") == null) {
            params.put("pid", 15373);
        }

        // 以下参数存在 本activity中，非SharedPreference中。与UI无关
        params.put("accept-audio-data", true);
        // Output file name appended to the directory string returned by App.getPath(null).
        params.put("outfile", App.getPath(null) + "outfile.pcm");
        return params;
    }

    private final Class settingActivityClass;

    /**
     * The choice uses the runtime simple name, so a subclass with any other name throws during
     * construction. Android then cannot create that screen.
     */
    public ActivityUiRecog(int textId) {
        super(textId);
        // 识别类型
        String className = getClass().getSimpleName();

        if (className.equals("ActivityAllRecog")) {
            settingActivityClass = AllSetting.class;
            apiParams = new AllRecogParams();
        } else {
            throw new RuntimeException("PLEASE DO NOT RENAME DEMO ACTIVITY, current name:" + className);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the views exist and permissions have already been
        // requested by the time the sample path is set up.
        apiParams.initSamplePath(this);
    }

    private void start1() {
        Map<String, Object> params = new LinkedHashMap<String, Object>() {{
            put("decoder", 2);
            put("vad.endpoint-timeout", 2000);
            put("accept-audio-volume", false);
            put("outfile", "/storage/emulated/0/baiduASR/outfile.pcm");
            put("accept-audio-data", true);
            put("disable-punctuation", false);

        }};
        String json = new JSONObject(params).toString();

    }

    @Override
    protected void initView() {
        super.initView();
        // The screen starts idle (STATUS_NONE) with the wave animation paused.
        status = STATUS_NONE;
        // The wave view starts paused and resumes only when recognition starts.
        voicLine.setPause();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // STATUS_NONE starts recognition. STATUS_READY to STATUS_FINISHED and
                // STATUS_WAIT_READY stop it and move to STATUS_STOPPED. STATUS_LONG_SPEECH_FINISHED
                // and STATUS_STOPPED cancel it and return to STATUS_NONE. Any other status ignores
                // the tap.
                switch (status) {
                    case STATUS_NONE:
                        ll_control.setVisibility(View.GONE);
                        // Handler messages are processed after this click returns, so the status
                        // set just below is in place before the first callback message overwrites
                        // it.
                        start();
                        // STATUS_WAIT_READY shows the recognizing state immediately, before the
                        // first callback arrives.
                        status = STATUS_WAIT_READY;
                        updateBtnTextByStatus();
                        voicLine.setContinue();
                        break;
                    case STATUS_READY:
                    case STATUS_SPEAKING:
                    case STATUS_RECOGNITION:
                    case STATUS_FINISHED:
                    case STATUS_WAIT_READY:
                        // Any active or just-finished state stops recognition. The status and
                        // button update follow, so the next tap cancels.
                        stop();
                        voicLine.setPause();
                        ll_control.setVisibility(View.VISIBLE);
                        status = STATUS_STOPPED;
                        updateBtnTextByStatus();
                        break;
                    case STATUS_LONG_SPEECH_FINISHED:
                    case STATUS_STOPPED:
                        // A second tap after stopping cancels and returns to idle, so the next tap
                        // starts again.
                        cancel();
                        ll_control.setVisibility(View.VISIBLE);
                        status = STATUS_NONE;
                        updateBtnTextByStatus();
                        break;
                    default:
                        break;

                }

            }
        });
        // The settings listener is attached only when the layout has a setting view and a settings
        // class was chosen.
        if (setting != null && settingActivityClass != null) {
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    running = true;
                    Intent intent = new Intent(ActivityUiRecog.this, settingActivityClass);
                    ActivityUiRecog.this.startActivityForResult(intent, 1);
                }
            });
        }
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims the result text. Blank text shows a toast, and otherwise the trimmed text
                // goes to the clipboard.
                String resultData = txtResult.getText().toString().trim();
                if (resultData == null || resultData.equals("")) {
                    Toast.makeText(ActivityUiRecog.this, "\u6ca1\u6709\u53ef\u4ee5\u590d\u5236\u7684\u5185\u5bb9", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(resultData);
                    Toast.makeText(ActivityUiRecog.this, "\u590d\u5236\u6210\u529f", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String resultData = txtResult.getText().toString().trim();
                if (resultData == null || resultData.equals("")) {
                    Toast.makeText(ActivityUiRecog.this, "\u6ca1\u6709\u8981\u5206\u4eab\u7684\u5185\u5bb9", Toast.LENGTH_SHORT).show();
                } else {
                    Intent send = new Intent();
                    send.setAction(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(android.content.Intent.EXTRA_TEXT, resultData);
                    // The chooser title is the shared text itself.
                    Intent intent = Intent.createChooser(send, resultData);
                    startActivity(intent);

                }
            }
        });
        /*********分享录音文件**************/
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the recording only when a path came from voiceData.
                if (path != null && !path.equals("")) {
                    Util.shareSingleFile(ActivityUiRecog.this, path);
                }
            }
        });

    }

    /**
     * Called when the button is tapped in STATUS_NONE.
     */
    protected abstract void start();

    /**
     * Called for active states and STATUS_WAIT_READY.
     */
    protected abstract void stop();

    /**
     * Called for STATUS_LONG_SPEECH_FINISHED and STATUS_STOPPED.
     */
    protected abstract void cancel();


    /**
     * super runs first, so the log line count also advances for status messages. Codes not listed
     * here, including STATUS_WAIT_READY and STATUS_STOPPED, leave the status unchanged.
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) { // 处理识别状态回调
            case STATUS_FINISHED:
                // Text is appended only when arg2 is 1 and the text is not blank. The status still
                // moves to STATUS_FINISHED either way.
                if (msg.arg2 == 1) {
                    if (!msg.obj.toString().trim().equals(""))
                        txtResult.append(msg.obj.toString());
                }
                status = msg.what;
                updateBtnTextByStatus();
                break;
            case STATUS_NONE:
            case STATUS_READY:
            case STATUS_SPEAKING:
            case STATUS_RECOGNITION:
                // The status copies the callback code directly, so a late callback can replace a
                // state the button set.
                status = msg.what;
                updateBtnTextByStatus();
                break;
            default:
                break;

        }
    }

    /**
     * STATUS_FINISHED has no case, so the button keeps its previous look until the next change.
     */
    private void updateBtnTextByStatus() {
        // Each case sets all three of label, icon and enabled state together, so the button and
        // the settings entry always match the status shown.
        switch (status) {

            case STATUS_NONE:
                tv_statu.setText("\u5df2\u505c\u6b62");
                btn.setImageResource(R.mipmap.icon_play);
                btn.setEnabled(true);
                setting.setEnabled(true);
                tv_message.setVisibility(View.GONE);
                break;
            case STATUS_READY:
            case STATUS_SPEAKING:
            case STATUS_RECOGNITION:
            case STATUS_WAIT_READY:
                tv_statu.setText("\u6b63\u5728\u8bc6\u522b...");
                btn.setImageResource(R.mipmap.icon_pause);
                btn.setEnabled(true);
                setting.setEnabled(false);
                tv_message.setVisibility(View.VISIBLE);
                break;
            case STATUS_LONG_SPEECH_FINISHED:
            case STATUS_STOPPED:
                // STATUS_LONG_SPEECH_FINISHED and STATUS_STOPPED keep the pause icon and leave
                // tv_message as it was.
                tv_statu.setText("\u53d6\u6d88\u8bc6\u522b...");
                btn.setImageResource(R.mipmap.icon_pause);
                btn.setEnabled(true);
                setting.setEnabled(false);


                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
