/*
 * Runs a single voice-recording screen on top of the shared VoiceManager and shows its progress in
 * elapsed-time text, a volume line and status labels. The round button starts a new .amr file on
 * the first tap and toggles pause and resume after that, while complete and save stop the
 * recording. When the manager reports a finished recording, the file is either stored through
 * DataSqlHelper and the activity closes, or it is deleted. Two flags decide what happens: isSave
 * controls whether back or return asks for confirmation, and isNeedSave controls whether recFinish
 * keeps or deletes the file.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseActivity;
import com.obsanix.voice.hglyzwz.luvoice.VoiceAdapter;
import com.obsanix.voice.hglyzwz.luvoice.VoiceLineView;
import com.obsanix.voice.hglyzwz.luvoice.VoiceManager;
import com.obsanix.voice.hglyzwz.luvoice.VoiceTimeUtils;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;
import com.obsanix.voice.hglyzwz.util.Util;
import com.obsanix.voice.hglyzwz.view.CustomAlertDialog;

public class LuyinActivity extends BaseActivity
{
    @BindView(R.id.iv_voice)
    ImageView mVolumeIv;

    @BindView(R.id.iv_continue_or_pause)
    ImageView mIvPauseContinue;

    @BindView(R.id.tv_complete)
    TextView tv_complete;

    @BindView(R.id.btn_save)
    Button btn_save;

    @BindView(R.id.btn_again)
    Button btn_again;

    @BindView(R.id.voicLine)
    VoiceLineView voicLine;

    @BindView(R.id.tv_length)
    TextView mRecordHintTv;

    @BindView(R.id.tv_statu)
    TextView tv_statu;

    @BindView(R.id.tv_statu1)
    TextView tv_statu1;

    @BindView(R.id.tv_title)
    TextView tv_title;

    private VoiceAdapter adapter;

    private VoiceManager voiceManager;
    /**
     * False from recStart until recFinish, meaning a recording is in progress; while it is false,
     * back and return show exitDialog instead of finishing.
     */
    boolean isSave = true;

    /**
     * Path of the last finished recording, as reported by recFinish.
     */
    private String outPath;

    CustomAlertDialog exitDialog;

    /**
     * Read by recFinish: false means the finished file is deleted, not stored. It is cleared by
     * re-record, by the exit dialog's confirm button and by onDestroy, and set again by every
     * recStart.
     */
    boolean isNeedSave;

    @Override
    public int getLayoutRes()
    {
        return R.layout.act_luyin;
    }

    @Override
    protected void initData()
    {

        voiceManager = VoiceManager.getInstance(this);
        tv_title.setText("录音机");
        isNeedSave = true;
    }

    /**
     * Only the first tap creates a file; later taps pause or resume that same recording.
     */
    boolean isFirst=true;
    @Override
    protected void initListener()
    {
        mRecordHintTv.setText("00:00:00");
        mIvPauseContinue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                voicLine.setVisibility(View.VISIBLE);
                if (isFirst){
                    isFirst = false;
                    // The file name is the storage directory from App.getPath(null), then the
                    // VoiceTimeUtils time text, then ".amr".
                    if (voiceManager != null)
                        voiceManager.startVoiceRecord(App.getPath(null) + VoiceTimeUtils.getTime() + ".amr");

                }else
                if (voiceManager != null)
                    voiceManager.pauseOrStartVoiceRecord();




            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stopping makes the manager report recFinish, which saves the file and finishes
                // the activity while isNeedSave is still true.
                if (voiceManager != null)
                    voiceManager.stopVoiceRecord();

                voicLine.setVisibility(View.GONE);
                mIvPauseContinue.setImageResource(R.mipmap.icon_play);
            }
        });
        // Every change of screen state is driven from these callbacks, not from the click
        // handlers, so the UI follows what the manager actually reports.
        voiceManager.setVoiceRecordListener(new VoiceManager.VoiceRecordCallBack()
        {

            public void recDoing(long time, String text)
            {

                mRecordHintTv.setText(text);
            }

            public void recVoiceGrade(int voiceValue)
            {
                voicLine.setVolume(voiceValue);
            }

            public void recStart(boolean isRequestAudioFocusSuc)
            {
                // Setting isNeedSave back to true means a new take started by btn_again, which
                // cleared the flag to discard the old take, is kept again.
                isSave = false;
                isNeedSave = true;
                mIvPauseContinue.setImageResource(R.mipmap.icon_pause);
                voicLine.setContinue();
                tv_statu.setText("录音中");
                tv_statu1.setText("正在录音...");
                btn_again.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                mVolumeIv.setImageResource(R.drawable.icon_voice_recording);

            }

            public void recPause(String text)
            {
                mIvPauseContinue.setImageResource(R.mipmap.icon_play);
                voicLine.setPause();
                voiceManager.stopPlay();
                // Save and re-record are offered only while the recording is paused, and recStart
                // hides them again.
                btn_again.setVisibility(View.VISIBLE);
                btn_save.setVisibility(View.VISIBLE);

                tv_statu.setText("继续录音");
                tv_statu1.setText("录音已暂停...");
                mVolumeIv.setImageResource(R.drawable.icon_voice_record);
            }

            public void recFinish(long time, String path, String filePath)
            {
                isSave = true;
                outPath = filePath;
// On a discarded take the activity stays open, because this return skips finish(); the re-record
// path relies on that.
if (!isNeedSave){
    Util.deleteFile(filePath);
    return;
}
                Toast.makeText(LuyinActivity.this, time + "    " + path + "    " + filePath, Toast.LENGTH_LONG).show();
                if (filePath != null && !filePath.equals(""))
                {
                    // Strips the directory, so "a/b/x.amr" gives "x.amr"; a path with no '/' is
                    // used whole.
                    int mark = filePath.lastIndexOf('/');
                    String name = mark == -1 ? filePath : filePath.substring(mark + 1);
                    // The success toast appears only when the insert reports true, but the
                    // activity finishes either way.
                    if (DataSqlHelper.addVoiceData(App.mCtx, filePath, name, time, 2)){
                        Toast.makeText(LuyinActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }

                }
                finish();

            }
        });

        // Tells the manager which directory recordings go to; it matches the directory used to
        // build each file name.
        voiceManager.setVoicePath(App.getPath(null));

        voicLine.setVisibility(View.GONE);

        tv_statu.setText("开始录音");

        // The right (OK) button exits without saving: clearing isNeedSave before finish() makes
        // the stop in onDestroy delete the unfinished file.
        exitDialog = new CustomAlertDialog(this)
        {
            @Override
            public void onRightBtnClick()
            {
                super.onRightBtnClick();
                isNeedSave = false;
                LuyinActivity.this.finish();
            }
        };
        exitDialog.setCusTitle(R.string.wxts);
        exitDialog.setMsg("录音尚未保存，是否退出？");
        exitDialog.setLeftBtnText(R.string.cancel);
        exitDialog.setRightBtnText(R.string.ok);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (voiceManager != null)
        {
            // Cleared before stopping so that the recFinish this triggers deletes the file instead
            // of storing it and calling finish() again.
            isNeedSave = false;
            if (!isSave)
                voiceManager.stopVoiceRecord();

        }
    }

    @OnClick({R.id.btn_save, R.id.btn_again, R.id.iv_return})
    public void onClick(View view)
    {
        switch (view.getId())
        {

            // Does the same as tv_complete; the saving itself happens in recFinish.
            case R.id.btn_save:
                if (voiceManager != null)
                    voiceManager.stopVoiceRecord();

                voicLine.setVisibility(View.GONE);
                mIvPauseContinue.setImageResource(R.mipmap.icon_play);
                break;
            case R.id.btn_again:

                // Discards the current take: the stop reports recFinish with isNeedSave false, so
                // that file is deleted, and a fresh file name is then started.
                isNeedSave = false;
                if (voiceManager != null)
                    voiceManager.stopVoiceRecord();
                voicLine.setVisibility(View.VISIBLE);
                if (voiceManager != null)
                    voiceManager.startVoiceRecord(App.getPath(null) + VoiceTimeUtils.getTime() + ".amr");

                break;
            case R.id.iv_return:
                // The return icon and the back key share this rule: confirm only while a recording
                // is unfinished.
                if (!isSave)
                    exitDialog.show();
                else
                    finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (!isSave)
                    exitDialog.show();
                else
                    finish();
                // Returning true consumes the back key, so the default finish does not also run.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
