/*
 * Tests whether the microphone can really record. It opens a 44.1 kHz mono 16-bit AudioRecord on
 * the mic, starts it and tries one read. It returns true only when recording started and the read
 * returned data. Every path releases the recorder before returning.
 */
package com.obsanix.voice.hglyzwz.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class CheckPermissionUtil {

    public static boolean isHasAudioPermission(Context context){
        int mSampleRate = 44100;
        //声道配置
        int mChannelConfig =AudioFormat.CHANNEL_IN_MONO;
        //采样位数大小
        int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);

        //创建实例
        AudioRecord audioRecord = new AudioRecord( MediaRecorder.AudioSource.MIC,mSampleRate, mChannelConfig,mAudioFormat, minSize);

        // A failed start is only logged here, and the state checks below then decide the result.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Together with the next branch, this rejects every state except RECORDSTATE_RECORDING.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            audioRecord.release();
            return false;
        }else  if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            audioRecord.release();
            return false;

        } else {
            byte[] bData = new byte[1024];
            // A read count of zero or less, including ERROR_INVALID_OPERATION, counts as having no
            // usable audio access.
            int i = audioRecord.read(bData, 0, bData.length);
            if (i == AudioRecord.ERROR_INVALID_OPERATION || i <= 0) {
                audioRecord.release();
                return false;
            }else {
                audioRecord.stop();
                audioRecord.release();
                return true;
            }
        }
    }


}
