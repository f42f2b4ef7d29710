/*
 * Turns a MediaProjection into an MPEG-4 file. config fills any null size or bit rate from the
 * mode, builds and prepares a MediaRecorder fed from a surface, and mirrors the screen into that
 * surface through a virtual display. startRecord then begins encoding and stopRecord ends it.
 * Calls must go config, startRecord, stopRecord: startRecord uses the recorder that config made,
 * and stopRecord acts only after a start. The recording flag is shared with the projection's stop
 * callback, so a system stop and a user stop end the segment once. getVideoPath gives the file
 * config chose, and is null before config.
 */
package com.obsanix.voice.hglyzwz.screen;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Environment;

import com.obsanix.voice.hglyzwz.App;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records one segment: the projection's screen is drawn on a VirtualDisplay onto the recorder's
 * surface, with the microphone as sound, into a new time-stamped MPEG-4 file in the app's
 * external Movies folder, which 清除缓存 leaves alone. A null width, height or bit rate takes the
 * default of the mode App.getLzMode (1 高清, 2 流畅).
 */
public class RecordMediator {
    /**
     * width, height and bitRate stay as the constructor got them; config replaces only the null
     * ones.
     */
    private Integer width;
    private Integer height;
    private Integer bitRate;
    private MediaProjection projection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private String videoPath;
    /**
     * Set by startRecord and cleared first by stopRecord, so a second stop, including one from the
     * projection callback, returns early.
     */
    private boolean recording;

    public RecordMediator(Integer width, Integer height, Integer bitRate, MediaProjection projection) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.projection = projection;
    }

    public void config() {
        // Any mode other than 2 counts as 高清. With all three null, mode 2 gives 720x1280 at
        // 2*1024*1024 = 2097152 bit/s, and every other mode gives 1080x1920 at 6291456 bit/s.
        boolean hd = App.getLzMode(App.getAppContext()) != 2;
        if (width == null) width = hd ? 1080 : 720;
        if (height == null) height = hd ? 1920 : 1280;
        if (bitRate == null) bitRate = hd ? 6 * 1024 * 1024 : 2 * 1024 * 1024;
        // The name has 17 digits, from year down to millisecond, so segments started in different
        // milliseconds get different files.
        videoPath = App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator
                + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".mp4";

        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs its sources before the output format, and the format before the
        // file, size and encoders; reordering these calls makes MediaRecorder throw
        // IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoPath);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncodingBitRate(bitRate);
        mediaRecorder.setVideoFrameRate(30);
        try {
            // prepare must come before getSurface, which the virtual display below needs. A
            // failure here leaves config as an unchecked exception.
            mediaRecorder.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The platform wants a callback before capture; a projection stopped by the system ends the segment.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopRecord();
            }
        }, null);
        // The virtual display takes the device screen's density but the recording's size.
        int dpi = App.getAppContext().getResources().getDisplayMetrics().densityDpi;
        // AUTO_MIRROR copies the default display's content onto this virtual display, whose output
        // surface is the recorder's input.
        virtualDisplay = projection.createVirtualDisplay("ScreenRecord", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    public void startRecord() {
        // Before config mediaRecorder is null, so config must run first.
        mediaRecorder.start();
        recording = true;
    }

    public void stopRecord() {
        if (!recording) return;
        recording = false;
        // The recorder is stopped before it is released so the file is finished; the virtual
        // display goes last, and the projection itself keeps running.
        mediaRecorder.stop();
        mediaRecorder.release();
        virtualDisplay.release();
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
