/*
 * Plays one audio file with MediaPlayer in a bound service and pushes its state to
 * ActivityCommon.myHandler. play resets the player and prepares the current
 * ActivityCommon.voiceData path asynchronously. The prepared listener starts playback, reports the
 * duration and starts a half-second progress loop on the main-thread handler. The loop re-posts
 * itself only while the player is playing; continuePlay restarts it, and completion, stop and
 * onDestroy cancel it. The player is made in onCreate and released in onDestroy, and every binder
 * method acts on it.
 */
package com.obsanix.voice.hglyzwz.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obsanix.voice.hglyzwz.bdui.ActivityCommon;

import java.io.IOException;

/**
 * Plays ActivityCommon.voiceData's file and reports to ActivityCommon.myHandler: what 3 with the
 * duration once prepared, what 100 with "max" and "progress" every half second while playing and
 * once at the end.
 */
public class MusicService extends Service {
    private MediaPlayer player;

    /**
     * Made in onCreate on the main thread, so progressTask and the player calls it posts run
     * there.
     */
    private final Handler handler = new Handler();

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The report is sent before isPlaying is checked, so after a pause one last message
            // carries the position where playback stopped.
            sendProgress(player.getCurrentPosition());
            if (player.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                Message msg = ActivityCommon.myHandler.obtainMessage(3);
                // The duration is in milliseconds, or -1 when the player has none.
                msg.arg1 = mp.getDuration();
                msg.sendToTarget();
                startProgress();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The loop is cancelled first, then progress is reported equal to max, so the
                // receiver sees the end even when the last tick fell short of it.
                handler.removeCallbacks(progressTask);
                sendProgress(mp.getDuration());
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MusicControl, and all of them act on the one player.
        return new MusicControl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressTask);
        player.release();
    }

    private void startProgress() {
        // Removing before posting keeps a single loop running when play or continuePlay is called
        // again.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void sendProgress(int progress) {
        Message msg = ActivityCommon.myHandler.obtainMessage(100);
        Bundle bundle = new Bundle();
        bundle.putInt("max", player.getDuration());
        bundle.putInt("progress", progress);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    class MusicControl extends Binder implements MusicInterface {
        // There is no play list: any position plays the open file from the beginning.
        @Override
        public void play(int position) {
            // The loop is cancelled so no tick queries the player while it is idle; reset brings
            // the player back to idle from any state, which setDataSource requires.
            handler.removeCallbacks(progressTask);
            player.reset();
            try {
                player.setDataSource(ActivityCommon.voiceData.getPath());
                // prepareAsync returns at once, and playback and reports begin in onPrepared. An
                // IOException from setDataSource is only logged, and nothing plays.
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public void continuePlay() {
            // The loop ended when the player stopped playing, so continuePlay starts it again.
            player.start();
            startProgress();
        }

        @Override
        public void stop() {
            handler.removeCallbacks(progressTask);
            // After stop the player needs preparing before it can start again, and only play does
            // that.
            player.stop();
        }

        @Override
        public void last() {
        }

        @Override
        public void next() {
        }

        @Override
        public void seekTo(int progress) {
            player.seekTo(progress);
        }

        @Override
        public int getcurrent() {
            return player.getCurrentPosition();
        }

        @Override
        public boolean getPlaying() {
            return player.isPlaying();
        }
    }
}
