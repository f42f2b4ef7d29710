/*
 * Shows the screen-recording controls and drives ScreenService through intents, learning the
 * service's state only from broadcasts. Pressing ll_luping either sends ACTION_STOP or asks the
 * system for screen-capture consent. When consent comes back, onActivityResult checks the storage
 * and audio permissions, sends the task to the back and starts the service with ACTION_START two
 * seconds later. A receiver registered in initData handles status replies and sets isRecording,
 * which decides what the next press does. A second receiver, registered only between onResume and
 * onPause, shows elapsed time; the overlay switch and lzMode are stored through App and read back
 * in initData.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseFragment;
import com.obsanix.voice.hglyzwz.screen.ScreenService;
import com.obsanix.voice.hglyzwz.util.PermissionUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ScreenFrag extends BaseFragment {

    @BindView(R.id.switch_mode)
    Switch switch_mode;
    @BindView(R.id.record_tv)
    TextView mRecordBtu;
    @BindView(R.id.iv_luzhi)
    ImageView iv_luzhi;
    @BindView(R.id.tv_hplz)
    TextView tv_hplz;
    @BindView(R.id.tv_splz)
    TextView tv_splz;
    @BindView(R.id.ll_luping)
    LinearLayout ll_luping;
    @BindView(R.id.tv_lptime)
    TextView tv_lptime;

    /**
     * Created once in initData and shared by stopRecord and the delayed start. Each use only
     * changes its action and adds extras, so extras from an earlier start stay on it.
     */
    Intent intent;
    /**
     * Mirrors switch_mode: it is loaded from App in initData and re-read from the switch on every
     * start press.
     */
    private boolean isOpenXf;
    private static final String LOG_TAG = "ScreenFrag";
    private MyBroadcastReceiver mReceiver;

    private MyBroadcastUpdateTimeReceiver mTimeReceiver;

    /**
     * These request codes let onRequestPermissionsResult tell which of the three permission
     * requests is answering: 100 asks for both permissions, 1515 only for storage and 1516 only
     * for audio.
     */
    private static final int RECORD_AUDIO_AND_WRITE_EXTERNAL_PERMISSION_REQUEST_CODE = 100;

    private static final int WRITE_EXTERNAL_PERMISSION_REQUEST_CODE = 1515;
    private static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 1516;

    /**
     * Matches the screen-capture consent result in onActivityResult.
     */
    private static final int SCREEN_CAPTURE_REQUEST_CODE = 15;

    private static final int SCREEN_XFC_REQUEST_CODE = 1112;

    /**
     * 1 selects tv_hplz and 2 selects tv_splz; notifyLzMode leaves the styling unchanged for any
     * other value.
     */
    private int lzMode = 1;
    private boolean mAudioRecordEnable = false;
    private boolean mWriteExternalEnable = false;

    Handler handler = new Handler();
    /**
     * Starts the service with whatever action and extras intent holds when it runs.
     * onActivityResult posts it with a 2000 ms delay, and onDestroy removes it so a pending start
     * does not run after destruction.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getActivity().startService(intent);
        }
    };

    /**
     * Formats seconds as minutes and seconds only; updateRecordingTime sets the zone before each
     * use.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");

    @Override
    protected void initData(View view) {
        // The status receiver is registered before queryRecordingStatus so the service's reply
        // cannot arrive before anything is listening.
        intent = new Intent(getActivity(), ScreenService.class);
        isOpenXf = App.getIsopenXF(getActivity());

        switch_mode.setChecked(isOpenXf);
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver(this);
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ScreenService.ACTION_QUERY_STATUS_RESULT);
        getActivity().registerReceiver(mReceiver, filter);

        queryRecordingStatus();

        // Created here but registered in onResume and unregistered in onPause, so time updates
        // reach the UI only while the fragment is resumed.
        if (mTimeReceiver == null) {
            mTimeReceiver = new MyBroadcastUpdateTimeReceiver(this);
        }
        //上次退出 精彩 还是 流畅
        lzMode = App.getLzMode(getActivity());
        notifyLzMode();
    }


    @Override
    protected void initListener() {
        // The choice is saved on every tap. Turning it on without overlay permission opens the
        // settings screen but leaves both the switch and the saved flag on.
        switch_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_mode.isChecked()) {
                    App.setIsopenXF(getActivity(), true);
                    if (!PermissionUtil.isFloatWindowOpAllowed(getActivity()))
                        PermissionUtil.openSetting(getActivity());
                } else {
                    App.setIsopenXF(getActivity(), false);
                }
            }
        });
    }


    @Override
    public int getLayoutRes() {
        return R.layout.frag_screen;
    }


    @OnClick({R.id.ll_luping, R.id.tv_hplz, R.id.tv_splz})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_luping:
                // isRecording comes only from service broadcasts, so a press before the first
                // status reply is treated as a start.
                if (isRecording) {
                    stopRecord();
                } else {
                    isOpenXf = switch_mode.isChecked();
                    if (isOpenXf) {
                        if (PermissionUtil.isFloatWindowOpAllowed(getActivity())) {
                            App.setIsopenXF(getActivity(), true);
                        } else {
                            // Without overlay permission the press ends here: the dialog can open
                            // settings, but the user must press again to record.
                            new AlertDialog.Builder(getActivity()).setTitle("权限提醒")
                                    .setMessage("您已打开悬浮录制窗，还未获取到悬浮窗权限，请允许在其他应用上显示")
                                    .setPositiveButton("前去授权", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PermissionUtil.openSetting(getActivity());
                                        }
                                    }).setNegativeButton("取消", null).create().show();
                            return;
                        }
                    }
                    startRecord();
                }

                break;
            case R.id.tv_hplz:
                // The mode is saved before restyling so initData restores the same choice next
                // time.
                lzMode = 1;
                App.setLzMode(getActivity(), lzMode);
                notifyLzMode();
                break;
            case R.id.tv_splz:
                lzMode = 2;
                App.setLzMode(getActivity(), lzMode);
                notifyLzMode();
                break;
        }

    }

    /**
     * The selected mode's label gets few_transparency text on its own drawable, and the other gets
     * white text on a transparent background. For example, lzMode 2 styles tv_splz with the
     * right-hand drawable and resets tv_hplz.
     */
    private void notifyLzMode() {
        switch (lzMode) {
            case 1:
                tv_hplz.setTextColor(getResources().getColor(R.color.few_transparency));
                tv_hplz.setBackgroundResource(R.drawable.bg_personal_show_video_speed_level_left);
                tv_splz.setTextColor(getResources().getColor(R.color.white));
                tv_splz.setBackgroundColor(getResources().getColor(R.color.transparency));
                break;
            case 2:
                tv_hplz.setTextColor(getResources().getColor(R.color.white));
                tv_hplz.setBackgroundColor(getResources().getColor(R.color.transparency));
                tv_splz.setTextColor(getResources().getColor(R.color.few_transparency));
                tv_splz.setBackgroundResource(R.drawable.bg_personal_show_video_speed_level_right);
                break;
        }
    }

    private void startRecord() {
        // Only asks for consent; nothing is recorded until onActivityResult receives RESULT_OK for
        // request code 15.
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, SCREEN_CAPTURE_REQUEST_CODE);
    }


    private void stopRecord() {
        // The UI is not changed here; the button flips back only when a status broadcast reports
        // recording as false.
        intent.setAction(ScreenService.ACTION_STOP);
        getActivity().startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A consent result other than RESULT_OK ends here without any message.
        if (requestCode == SCREEN_CAPTURE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // From Android 6.0 the two runtime permissions are checked first, and each missing
                // combination triggers its own request and returns. The consent data is not kept,
                // so the user must press record again once the permissions are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final boolean writeExternal = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
                    this.mWriteExternalEnable = writeExternal;
                    final boolean recordAudio = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED;

                    this.mAudioRecordEnable = recordAudio;
                    if (!writeExternal && recordAudio) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_PERMISSION_REQUEST_CODE);
                        return;
                    }
                    if (!recordAudio && writeExternal) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                RECORD_AUDIO_PERMISSION_REQUEST_CODE);
                        return;
                    }

                    if (!recordAudio && !writeExternal) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                                RECORD_AUDIO_AND_WRITE_EXTERNAL_PERMISSION_REQUEST_CODE);
                        return;
                    }
                    if (!writeExternal || !recordAudio) {
                        return;
                    }
                }
                // The task goes to the background first, and the start intent carries the consent
                // result code and data. The service is started 2000 ms later by runnable.
                getActivity().moveTaskToBack(true);
                Toast.makeText(getActivity(), "进入桌面开始录屏", Toast.LENGTH_SHORT).show();
                intent.setAction(ScreenService.ACTION_START);
                intent.putExtra(ScreenService.EXTRA_RESULT_CODE, resultCode);
                intent.putExtras(data);
                handler.postDelayed(runnable, 2000);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result only updates the matching flag; an empty result array, as when the request
        // is interrupted, leaves the flags unchanged.
        if (requestCode == WRITE_EXTERNAL_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            this.mWriteExternalEnable = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == RECORD_AUDIO_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            this.mAudioRecordEnable = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }

        if (requestCode == RECORD_AUDIO_AND_WRITE_EXTERNAL_PERMISSION_REQUEST_CODE && grantResults.length > 1) {
            // The indexes follow the order of the combined request in onActivityResult: storage
            // first, audio second.
            final int externalResult = grantResults[0];
            final int audioResult = grantResults[1];
            this.mWriteExternalEnable = externalResult == PackageManager.PERMISSION_GRANTED;
            this.mAudioRecordEnable = audioResult == PackageManager.PERMISSION_GRANTED;
        }

        if (!this.mWriteExternalEnable || !this.mAudioRecordEnable) {

        }

    }


    /**
     * Holds the fragment weakly so the registered receiver does not keep it alive; once the
     * fragment has been collected, status updates are ignored.
     */
    private static final class MyBroadcastReceiver extends BroadcastReceiver {

        private final WeakReference<ScreenFrag> mWeakParent;

        public MyBroadcastReceiver(ScreenFrag parent) {
            mWeakParent = new WeakReference<ScreenFrag>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ScreenService.ACTION_QUERY_STATUS_RESULT.equals(action)) {
                final ScreenFrag parent = mWeakParent.get();
                // A reply may carry the recording flag, a stop marker, or both. The paused value
                // is read from an extra whose key is ACTION_PAUSE and defaults to false.
                if (intent.getExtras().containsKey(ScreenService.EXTRA_QUERY_RESULT_RECORDING)) {
                    final boolean recording = intent.getBooleanExtra(ScreenService.EXTRA_QUERY_RESULT_RECORDING, false);
                    final boolean paused = intent.getBooleanExtra(ScreenService.ACTION_PAUSE, false);
                    if (parent != null) {
                        parent.updateRecording(recording, paused);
                    }
                }
                // A stop marker brings this app's task back to the front.
                if (intent.getExtras().containsKey(ScreenService.ACTION_STOP)) {
                    if (null != parent) {
                        parent.moveTaskToFront();
                    }
                }
            }
        }
    }


    /**
     * Forwards the elapsed time, in seconds, from EXTRA_QUERY_TIME to updateRecordingTime; it is
     * ignored once the fragment is gone.
     */
    private static final class MyBroadcastUpdateTimeReceiver extends BroadcastReceiver {
        private final WeakReference<ScreenFrag> mWeakParent;

        public MyBroadcastUpdateTimeReceiver(ScreenFrag parent) {
            mWeakParent = new WeakReference<ScreenFrag>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ScreenService.ACTION_QUERY_STATUS_RESULT_TIME.equals(action)) {
                final ScreenFrag parent = mWeakParent.get();
                if (intent.getExtras().containsKey(ScreenService.EXTRA_QUERY_TIME)) {
                    if (parent != null) {
                        parent.updateRecordingTime(intent.getExtras().getLong(ScreenService.EXTRA_QUERY_TIME));
                    }
                }
            }
        }

    }

    /**
     * Scans the running processes and returns the first one whose name equals pkgName, or null
     * when none matches.
     */
    private ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(String pkgName) {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.processName.equals(pkgName)) {
                return appProcess;
            }
        }
        return null;
    }

    private boolean isForeground(String pkgName) {

        ActivityManager.RunningAppProcessInfo appProcess = getRunningAppProcessInfo(pkgName);
        // Foreground means a matching process exists with importance IMPORTANCE_FOREGROUND; a
        // missing process counts as not foreground.
        return appProcess != null &&
                appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private boolean moveTaskToFront() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks the system to bring the hosting activity's task forward, then reports whether the
        // app's process is now in the foreground.
        manager.moveTaskToFront(getActivity().getTaskId(), 0);
        return isForeground(getActivity().getPackageName());
    }

    private void updateRecording(boolean recording, boolean paused) {
        // Sets the flag that onClick reads, then swaps the label and icon; leaving recording also
        // resets the time label to 00:00.
        this.isRecording = recording;
        if (isRecording) {
            mRecordBtu.setText(getText(R.string.record_end));
            iv_luzhi.setImageResource(R.mipmap.icon_luzhi_stop);
        } else {
            mRecordBtu.setText(getText(R.string.record_start));
            iv_luzhi.setImageResource(R.mipmap.icon_luzhi);
            tv_lptime.setText("00:00");
        }
    }

    private void updateRecordingTime(long time) {
        // elapsed seconds are formatted as a time since epoch, so the zone must not shift the minutes
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // time is in seconds: 75 gives Date(75000), shown as 01:15. Only minutes and seconds
        // appear, so 3675 also shows 01:15.
        tv_lptime.setText(formatter.format(new Date(time * 1000)));
    }

    /**
     * Stays false until a status broadcast says otherwise.
     */
    private boolean isRecording;
    Intent intentService;

    private void queryRecordingStatus() {
        // Created lazily and shared with onResume and onPause, which only change its action.
        if (intentService == null)
            intentService = new Intent(getActivity(), ScreenService.class);
        intentService.setAction(ScreenService.ACTION_QUERY_STATUS);
        getActivity().startService(intentService);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The time receiver is registered before the service is asked to start time updates, so
        // the first update is not missed; onPause undoes both.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ScreenService.ACTION_QUERY_STATUS_RESULT_TIME);
        getActivity().registerReceiver(mTimeReceiver, filter);

        if (intentService == null)
            intentService = new Intent(getActivity(), ScreenService.class);
        intentService.setAction(ScreenService.ACTION_START_UPDATE_TIME);
        getActivity().startService(intentService);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration made in every onResume.
        if (mTimeReceiver != null) {
            getActivity().unregisterReceiver(mTimeReceiver);
        }

        if (intentService == null) {
            intentService = new Intent(getActivity(), ScreenService.class);
        }
        intentService.setAction(ScreenService.ACTION_STOP_UPDATE_TIME);
        getActivity().startService(intentService);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the status receiver registered in initData and drops a start that is still
        // waiting in the handler.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        handler.removeCallbacks(runnable);
    }
}
