/*
 * Tests playback of a saved recording in ActivityAllRecog. host() writes a small file and
 * registers a 3000 ms duration for it with ShadowMediaPlayer. It also binds MusicService's binder
 * for the app, so the activity and the test hold the same MusicInterface. openRecording() stores
 * the file as a voice row, clicks it in the first page of the 文件 tab, and builds ActivityAllRecog
 * from the intent that click started. The tests then drive the play button and the seek bar and
 * check the player's state and the labels.
 */
package com.obsanix.voice.hglyzwz.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.bdui.ActivityAllRecog;
import com.obsanix.voice.hglyzwz.bdui.ActivityCommon;
import com.obsanix.voice.hglyzwz.ui.MainActivity;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;
import com.obsanix.voice.hglyzwz.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private File file;
    private MusicInterface music;

    /** The host's part: a 3 s decode of a real file, and the system binding MusicService. */
    @Before
    public void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        file = new File(app.getExternalFilesDir(null), "rec1.amr");
        // 2048 zero bytes, just so the file exists. Its length and timing come from the MediaInfo
        // registered on the next line, not from its content.
        new FileOutputStream(file).write(new byte[2048]);
        // A 3000 ms duration with a preparation delay of 0, so the file is ready as soon as it is
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registers the service's bound object as the answer to bindService for MusicService, so
        // music is the player the activity ends up using.
        music = (MusicInterface) Robolectric.setupService(MusicService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), (android.os.IBinder) music);
    }

    /** 文件 → 我的录音 → tap the row: the saved recording opens in ActivityAllRecog and plays. */
    private ActivityAllRecog openRecording() {
        DataSqlHelper.addVoiceData(RuntimeEnvironment.getApplication(), file.getPath(), "rec1.amr", 3, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.findViewById(R.id.pager);
        // Page 0 of the pager is 我的录音. Its first list row is the recording that was just stored.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.xreyclerview);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityAllRecog rec = Robolectric.buildActivity(ActivityAllRecog.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return rec;
    }

    private static String text(ActivityAllRecog a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView v) {
        // Returns the resource id the drawable was created from, so the play and pause icons can
        // be compared with mipmap ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseSeekAndEnd() {
        ActivityAllRecog rec = openRecording();
        ImageView play = rec.findViewById(R.id.iv_playvocie);
        SeekBar seek = rec.findViewById(R.id.music_seekbar);
        assertEquals("rec1.amr", text(rec, R.id.tv_name));
        // The 3000 ms duration is shown as 00:03 and also becomes the seek bar's maximum.
        assertEquals("00:03", text(rec, R.id.maxprogress));
        assertTrue(music.getPlaying());
        assertEquals(R.mipmap.icon_pause, icon(play));

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("00:01", text(rec, R.id.current));
        assertEquals(3000, seek.getMax());
        // Dividing by 1000 accepts any progress from 1000 to 1999 ms, so a few extra milliseconds
        // of ticking do not fail the check.
        assertEquals(1, seek.getProgress() / 1000);

        play.performClick();
        assertFalse(music.getPlaying());
        assertEquals(R.mipmap.icon_play, icon(play));
        play.performClick();
        assertTrue(music.getPlaying());
        assertEquals(R.mipmap.icon_pause, icon(play));

        // setProgress alone does not seek. The seek happens only when onStopTrackingTouch is
        // called.
        seek.setProgress(2500);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper();
        assertTrue(music.getcurrent() >= 2500);

        // From 2500 ms, another 600 ms reaches 3100, which is past the 3000 ms end. Playback
        // completes, the clock shows 00:03 and the play icon is restored.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(music.getPlaying());
        assertEquals("00:03", text(rec, R.id.current));
        assertEquals(R.mipmap.icon_play, icon(play));
    }

    @Test
    public void aSeekBeforeThePlayerIsBoundIsIgnored() {
        // a new process, where the player service has not answered yet
        ReflectionHelpers.setStaticField(ActivityCommon.class, "music", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        SeekBar seek = openRecording().findViewById(R.id.music_seekbar);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // The test passes only if the seek returns without throwing and the test's own player
        // stays stopped.
        assertFalse(music.getPlaying());
    }

    @Test
    public void shareSendsTheFileWithItsType() {
        ActivityAllRecog rec = openRecording();
        assertTrue(rec.findViewById(R.id.iv_share).isShown());
        rec.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(rec).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obsanix.voice.hglyzwz.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/rec1.amr"));
        // the type follows the file's kind; an unknown kind goes as any file
        assertEquals("video/*", sharedType(rec, "v.MP4"));
        assertEquals("*/*", sharedType(rec, "n.xyz"));
    }

    private String sharedType(ActivityAllRecog rec, String name) {
        // The named file is never created, so the type can only come from the file name.
        Util.shareSingleFile(rec, new File(file.getParent(), name).getPath());
        Intent chooser = shadowOf(rec).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType();
    }
}
