/*
 * Base recording-transcription screen that inflates a layout, looks up its views, loads a raw text
 * resource into the log view and requests any runtime permissions not yet granted. When the
 * launching intent carries a "voicedata" extra, it also shows a playback panel, starts and binds
 * MusicService, and wires the seek bar and play/pause icon to the bound MusicInterface. Two
 * handlers split the message traffic. The instance handler passes logger messages to handleMsg,
 * which subclasses extend. The static myHandler holds only a weak reference and passes player
 * updates to handleMusicMsg. onDestroy unbinds, drops pending messages and stops playback.
 */
package com.obsanix.voice.hglyzwz.bdui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.bdtts.InFileStream;
import com.obsanix.voice.hglyzwz.bdtts.MyLogger;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.luvoice.VoiceLineView;
import com.obsanix.voice.hglyzwz.service.MusicInterface;
import com.obsanix.voice.hglyzwz.service.MusicService;
import com.obsanix.voice.hglyzwz.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 不涉及语音识别的基类
 */

public abstract class ActivityCommon extends AppCompatActivity {
    /**
     * Layout resource given to setContentView in onCreate; the one-argument constructor uses
     * R.layout.common.
     */
    protected final int layout; // 布局

    /**
     * Raw resource id whose whole content initView copies into txtLog.
     */
    private final int textId; // 文本框默认内容

    protected Handler handler; // 接收消息

    protected EditText txtResult; // 文本框，输出语音识别结果
    protected TextView txtLog; // 文本框，输出语音识别状态
    protected TextView tv_message;

    /**
     * Counted in handleMsg, and the log is wiped when it passes 100. For example, the 101st
     * message with a non-null obj clears txtLog and resets the count to 0.
     */
    protected int textViewLines = 0; // 输出的行数。 超过一定行数后，管理输出内容

    //拖动进度条
    private SeekBar musicSeekBar;

    protected ImageView btn; // 开始结束按键

    protected LinearLayout ll_control;//识别格式

    protected TextView tv_statu;

    protected ImageView iv_share; // 分享

    protected Button btn_copy, btn_share;

    public ActivityCommon(int textId) {
        this(textId, R.layout.common);
    }

    public ActivityCommon(int textId, int layout) {
        this.textId = textId;
        this.layout = layout;
    }

    /**
     * Must run after setContentView, because it calls findViewById. It also creates the
     * MusicService intent that onCreate uses afterwards.
     */
    protected void initView() {
        musicSeekBar = findViewById(R.id.music_seekbar);
        intent = new Intent(this, MusicService.class);
        seekBarMax = findViewById(R.id.maxprogress);
        seekBarCurrent = findViewById(R.id.current);
        iv_playvocie = findViewById(R.id.iv_playvocie);
        ll_voice = findViewById(R.id.ll_voice);
        tv_title = findViewById(R.id.tv_title);
        iv_return = findViewById(R.id.iv_return);
        tv_title.setText("\u5f55\u97f3\u5b9e\u65f6\u8f6c\u5199");
        txtResult = findViewById(R.id.txtResult);
        txtLog = findViewById(R.id.txtLog);
        tv_message = findViewById(R.id.tv_message);

        btn = findViewById(R.id.btn);
        setting = findViewById(R.id.setting);
        ll_control = findViewById(R.id.ll_control);

        voicLine = findViewById(R.id.voicLine);
        tv_name = findViewById(R.id.tv_name);

        btn_copy = findViewById(R.id.btn_copy);
        btn_share = findViewById(R.id.btn_share);
        tv_statu = findViewById(R.id.tv_statu);
        iv_share = findViewById(R.id.iv_share);

        String s = "";
        // Sizes the buffer from available() and fills it with a single read, then decodes it with
        // the platform default charset. On IOException, s stays empty and the log shows only the
        // newline.
        try (InputStream fin = getResources().openRawResource(textId)) {
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            s = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        txtLog.setText(s);
        txtLog.append("\n");

        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


    }

    /**
     * Explicit MusicService intent, built in initView and used by both startService and
     * bindService.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InFileStream.setContext(this);
        setContentView(layout);

        // initView has to come before the bundle branch below, which relies on intent, ll_voice,
        // tv_name and iv_share being set.
        initView();
        // Static field reassigned on every create, so player messages reach the most recently
        // created screen.
        myHandler = new MyHandler(this);

        // Created with the no-argument constructor, so it runs on the looper of the thread calling
        // onCreate. Every message goes to the overridable handleMsg.
        this.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }

        };

        // Hands this handler to MyLogger, so logger output is delivered to handleMsg.
        MyLogger.setHandler(handler);


        Bundle bundle = getIntent().getExtras();

        // The playback panel exists only for a "voicedata" extra. Otherwise conn stays null, so
        // onDestroy skips unbinding.
        if (bundle != null && bundle.containsKey("voicedata")) {
            ll_voice.setVisibility(View.VISIBLE);
            conn = new MusicConnection();
            voiceData = bundle.getParcelable("voicedata");
            if (!App.isShowAd) {
                iv_share.setVisibility(View.GONE);
            }
            // Keeps the layout's default text when the stored word is null or empty.
            if (voiceData.getWord() != null && !voiceData.getWord().equals(""))
                txtResult.setText(voiceData.getWord());
            tv_name.setText(voiceData.getName());
            // Recording path, later shared through iv_share in the subclass.
            path = voiceData.getPath();

            // Starting the service before binding keeps it running after unbind. Playback itself
            // begins in MusicConnection.onServiceConnected.
            startService(intent);
            bindService(intent, conn, BIND_AUTO_CREATE);
            setSeekBarListener();
        } else {
            ll_voice.setVisibility(View.GONE);
        }
        // Runs on every create, whether or not the playback panel is shown.
        initPermission();
    }

    /**
     * Counts only messages that carry an obj while txtLog exists. Subclasses call this first and
     * then react to the status codes.
     */
    protected void handleMsg(Message msg) {
        if (txtLog != null && msg.obj != null) {
            textViewLines++;
            if (textViewLines > 100) {
                textViewLines = 0;
                txtLog.setText("");
            }
        }

    }

    /**
     * Collects every permission in the list that is not yet granted and requests them together
     * with request code 123. No request is made when all are granted, and
     * onRequestPermissionsResult ignores the outcome.
     */
    private void initPermission() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        // The array is sized to the list, so toArray fills it rather than allocating a new one.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    private void setStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Each guard matches how its field was set. conn exists only when a service was bound, and
     * music only after onServiceConnected. Clearing both handlers discards queued messages, so
     * none reach the finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (conn != null)
            unbindService(conn);
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (music != null)
            music.stop();
    }

    private void setSeekBarListener() {
        // Seeks only when the finger lifts, not on every progress change. The value is in the same
        // units as the max received through message 100.
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Until the player service is bound there is nothing to seek.
                if (music != null)
                    music.seekTo(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Toggles playback through the bound service. The icon shows play while paused and pause
        // while playing. Taps before binding do nothing.
        iv_playvocie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (music != null) {
                    if (music.getPlaying()) {
                        music.pause();
                        iv_playvocie.setImageResource(R.mipmap.icon_play);

                    } else {
                        iv_playvocie.setImageResource(R.mipmap.icon_pause);
                        music.continuePlay();
                    }
                }
            }
        });
    }

    // 绑定播放服务后开始播放
    class MusicConnection implements ServiceConnection {
        /**
         * Casts the binder to MusicInterface, so the service must return an object implementing
         * it. Playback starts at once with play(0), and the pause icon is shown.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            music = (MusicInterface) service;
            music.play(0);
            iv_playvocie.setImageResource(R.mipmap.icon_pause);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Public static record from the last intent that carried "voicedata". It is overwritten on
     * each such create.
     */
    public static VoiceData voiceData;

    private MusicConnection conn;

    private ImageView iv_playvocie, iv_return;

    private LinearLayout ll_voice;

    /**
     * Path from voiceData. It stays null when the screen opens without the extra, which disables
     * file sharing.
     */
    protected String path;

    protected VoiceLineView voicLine;

    private TextView tv_name;

    /**
     * Static, so it is shared across instances. It is set on connection and stopped in onDestroy.
     */
    static MusicInterface music;

    private TextView tv_title;

    protected ImageView setting;

    /**
     * Static labels written by handleMusicMsg; they show total and elapsed time.
     */
    static TextView seekBarMax;

    static TextView seekBarCurrent;

    /**
     * Keeps only a weak reference, so queued player messages do not hold a destroyed screen.
     * Messages are dropped once it has been collected.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<ActivityCommon> mActivity;

        private MyHandler(ActivityCommon activity) {
            mActivity = new WeakReference<ActivityCommon>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityCommon theActivity = mActivity.get();
            if (theActivity != null) {
                theActivity.handleMusicMsg(msg);
            }
        }
    }

    /**
     * Public and static, so code outside this class can post player updates to it.
     */
    public static MyHandler myHandler;

    /**
     * Code 3 formats arg1 into the total-time label. Code 100 reads "max" and "progress" from the
     * data bundle, updates the seek bar and elapsed label, and shows the play icon when they are
     * equal. For example, max 5000 with progress 5000 resets the icon. A bundle lacking both keys
     * gives 0 and 0, which also resets it.
     */
    public void handleMusicMsg(Message msg) {
        switch (msg.what) {
            case 3:
                seekBarMax.setText(Util.ComputationTime(msg.arg1));
                break;
            case 100:
                Bundle bundle = msg.getData();
                int max = bundle.getInt("max");
                int progress = bundle.getInt("progress");
                musicSeekBar.setMax(max);
                musicSeekBar.setProgress(progress);
                seekBarCurrent.setText(Util.ComputationTime(progress));
                if (max == progress) {
                    iv_playvocie.setImageResource(R.mipmap.icon_play);
                }
                break;
            default:
                break;
        }
    }
}
