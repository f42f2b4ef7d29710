package com.obsanix.voice.hglyzwz.record;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.obsanix.voice.hglyzwz.screen.ScreenService;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;
import com.obsanix.voice.hglyzwz.util.Util;
import com.obsanix.voice.hglyzwz.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the video at "mCurrentVideoPath": the user picks a start and an end (whole seconds), and
 * 裁剪 writes that span, each track cut at its sync samples, to a new MP4 beside the source,
 * which gets its own VideoData row.
 */
public class VideoCropActivity extends AppCompatActivity implements View.OnClickListener {

    private String mCurrentVideoPath;
    private Movie movie;
    private SeekBar sb_start;
    private SeekBar sb_end;
    private TextView tv_start;
    private TextView tv_end;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_crop);
        ((TextView) findViewById(R.id.tv_title)).setText("裁剪视频");
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);
        sb_start = findViewById(R.id.sb_start);
        sb_end = findViewById(R.id.sb_end);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);

        mCurrentVideoPath = getIntent().getStringExtra("mCurrentVideoPath");
        int seconds = 0;
        try {
            movie = MovieCreator.build(mCurrentVideoPath);
            for (Track track : movie.getTracks()) {
                long scale = track.getTrackMetaData().getTimescale();
                seconds = Math.max(seconds, (int) ((track.getDuration() + scale - 1) / scale));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "视频无法读取", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(new File(mCurrentVideoPath).getName());
        ((TextView) findViewById(R.id.tv_long)).setText("时长:" + Util.ComputationTime(seconds * 1000));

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
        sb_start.setMax(seconds);
        sb_end.setMax(seconds);
        sb_end.setProgress(seconds);
        sb_start.setOnSeekBarChangeListener(listener);
        sb_end.setOnSeekBarChangeListener(listener);
        showTimes();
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
     * Sample indexes [from, to) of track that cover start..end seconds, widened to the sync
     * sample at or before start and the one at or after end (or the track's end).
     */
    private static long[] span(Track track, int start, int end) {
        long[] durations = track.getSampleDurations();
        long scale = track.getTrackMetaData().getTimescale();
        long from = 0;
        long to = durations.length;
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (time <= start * scale) from = i;
            if (time < end * scale) to = i + 1;
            time += durations[i];
        }
        long[] sync = track.getSyncSamples();
        if (sync != null && sync.length > 0) {
            long syncFrom = sync[0] - 1;
            long syncTo = durations.length;
            for (long s : sync) {
                if (s - 1 <= from) syncFrom = s - 1;
                if (s - 1 >= to && syncTo == durations.length) syncTo = s - 1;
            }
            from = syncFrom;
            to = syncTo;
        }
        return new long[]{from, to};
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
                Movie result = new Movie();
                for (Track track : movie.getTracks()) {
                    long[] span = span(track, start, end);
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
            sendBroadcast(new Intent(ScreenService.ACTION_RFERSH_DATA));
            Toast.makeText(VideoCropActivity.this, "裁剪成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
