package com.obsanix.voice.hglyzwz.record;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseActivity;
import com.obsanix.voice.hglyzwz.screen.ScreenService;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;
import com.obsanix.voice.hglyzwz.util.Util;
import com.obsanix.voice.hglyzwz.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Crops the video at "mCurrentVideoPath": the user picks a start and an end (whole seconds), and
 * 裁剪 writes that span, widened to the video's key frames, to a new MP4 beside the source,
 * which gets its own VideoData row.
 */
public class VideoCropActivity extends BaseActivity implements View.OnClickListener {

    private String mCurrentVideoPath;
    private Movie movie;
    private SeekBar sb_start;
    private SeekBar sb_end;
    private TextView tv_start;
    private TextView tv_end;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.act_video_crop;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("裁剪视频");
        sb_start = findViewById(R.id.sb_start);
        sb_end = findViewById(R.id.sb_end);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);

        mCurrentVideoPath = getIntent().getStringExtra("mCurrentVideoPath");
        int seconds = 0;
        try {
            movie = MovieCreator.build(mCurrentVideoPath);
            for (Track track : movie.getTracks()) {
                // whole seconds, as the 录屏 list shows the length
                seconds = Math.max(seconds, (int) (track.getDuration() / track.getTrackMetaData().getTimescale()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "视频无法读取", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(new File(mCurrentVideoPath).getName());
        ((TextView) findViewById(R.id.tv_long)).setText("时长:" + Util.ComputationTime(seconds * 1000));
        sb_start.setMax(seconds);
        sb_end.setMax(seconds);
        sb_end.setProgress(seconds);
        showTimes();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sb_start.setOnSeekBarChangeListener(listener);
        sb_end.setOnSeekBarChangeListener(listener);
    }

    private void showTimes() {
        tv_start.setText("开始时间:" + Util.ComputationTime(sb_start.getProgress() * 1000));
        tv_end.setText("结束时间:" + Util.ComputationTime(sb_end.getProgress() * 1000));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_crop:
                if (sb_end.getProgress() <= sb_start.getProgress()) {
                    Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                new CropTask(sb_start.getProgress(), sb_end.getProgress()).execute();
                break;
        }
    }

    /**
     * Times in seconds of the video's sync samples at or before start and at or after end (or
     * the video's end), so that the crop starts on a key frame.
     */
    private static double[] keyFrameTimes(Track video, int start, int end) {
        long[] durations = video.getSampleDurations();
        long[] sync = video.getSyncSamples();
        double scale = video.getTrackMetaData().getTimescale();
        double from = 0;
        double to = video.getDuration() / scale;
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            // sample numbers in the sync table start at 1; no table means every sample is one
            if (sync == null || Arrays.binarySearch(sync, i + 1) >= 0) {
                if (time / scale <= start) from = time / scale;
                if (time / scale >= end) {
                    to = time / scale;
                    break;
                }
            }
            time += durations[i];
        }
        return new double[]{from, to};
    }

    /**
     * Sample indexes [from, to) of track: from the sample playing at from to the last one
     * starting before to.
     */
    private static long[] span(Track track, double from, double to) {
        long[] durations = track.getSampleDurations();
        double scale = track.getTrackMetaData().getTimescale();
        long first = 0;
        long last = 0;
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (time / scale <= from) first = i;
            if (time / scale < to) last = i + 1;
            time += durations[i];
        }
        return new long[]{first, last};
    }

    class CropTask extends AsyncTask<Void, Void, String> {
        private final int start;
        private final int end;

        CropTask(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(VideoCropActivity.this);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String src = mCurrentVideoPath;
            int dot = src.toLowerCase().endsWith(".mp4") ? src.length() - 4 : src.length();
            File target = new File(src.substring(0, dot) + "_" + System.currentTimeMillis() + ".mp4");
            try {
                double[] times = {start, end};
                for (Track track : movie.getTracks()) {
                    if ("vide".equals(track.getHandler())) times = keyFrameTimes(track, start, end);
                }
                // every track is cut at the video's times, so picture and sound start together
                Movie result = new Movie();
                for (Track track : movie.getTracks()) {
                    long[] span = span(track, times[0], times[1]);
                    result.addTrack(new CroppedTrack(track, span[0], span[1]));
                }
                // The builder's default fragmenter writes no chunks for a track under 2 s.
                DefaultMp4Builder builder = new DefaultMp4Builder();
                builder.setFragmenter(new DefaultFragmenterImpl(2));
                Container out = builder.build(result);
                try (FileOutputStream fos = new FileOutputStream(target)) {
                    out.writeContainer(fos.getChannel());
                }
                return target.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                target.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            loadingDialog.dismiss();
            if (path == null) {
                Toast.makeText(VideoCropActivity.this, "裁剪失败", Toast.LENGTH_SHORT).show();
                return;
            }
            DataSqlHelper.addVideoData(new File(path).getName(), path);
            sendBroadcast(new Intent(ScreenService.ACTION_REFRESH_DATA));
            Toast.makeText(VideoCropActivity.this, "裁剪成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
