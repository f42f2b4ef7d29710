package com.obsanix.voice.hglyzwz.screen;

import android.media.projection.MediaProjection;

public class RecordMediator {
    public RecordMediator(Integer width, Integer height, Integer bitRate, MediaProjection projection) { }

    public void config() { }

    public void startRecord() { }

    public void stopRecord() { }

    public boolean isRecording() { return false; }

    public String getVideoPath() { return null; }
}
