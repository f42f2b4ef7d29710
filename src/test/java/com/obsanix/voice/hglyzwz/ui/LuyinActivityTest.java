/*
 * Tests the voice recorder screen, LuyinActivity, reached from the first tab of MainActivity. The
 * Recorder shadow starts each file with "#!AMR\naaaa" and appends "bbbb" when it stops. That makes
 * every start-to-stop segment recognisable, so the saved take's bytes show how the app joined its
 * parts. open() walks the UI to the recorder, idle() advances the main looper, takes() lists the
 * saved files and rows() lists the stored rows.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.content.Intent;
import android.media.MediaRecorder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.data.VoiceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LuyinActivityTest.Recorder.class)
public class LuyinActivityTest {
    /** The host's recorder: an AMR header and a frame at start, another frame at stop. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Opening the stream without append creates the output file, or truncates it if it exists,
         * so each segment begins with exactly one header.
         */
        @Implementation protected void start() { super.start(); write("#!AMR\naaaa", false); }
        @Implementation protected void stop() { super.stop(); write("bbbb", true); }
        /**
         * A fixed amplitude, so any level display has a steady value.
         */
        @Implementation protected int getMaxAmplitude() { return 1000; }

        private void write(String data, boolean append) {
            try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
                out.write(data.getBytes());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    MainActivity main;
    ActivityController<LuyinActivity> controller;
    LuyinActivity a;

    void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        // idle(0) still advances the looper by 10 ms, which lets posted work run between the
        // clicks.
        bar.getChildAt(2).performClick(); // 文件, so its list is there to be refreshed
        idle(0);
        bar.getChildAt(0).performClick();
        idle(0);
        main.findViewById(R.id.iv_luyin).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(LuyinActivity.class, next).setup();
        a = controller.get();
    }

    void idle(int seconds) {
        // The extra 10 ms moves the clock just past each whole second, so a tick due exactly at
        // that second has already run. For example, idle(3) advances 3010 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 10));
    }

    void tap(View v) {
        v.performClick();
        idle(0);
    }

    String text(TextView v) { return v.getText().toString(); }

    /** The .amr files but the user's part1.amr. */
    File[] takes() { return new File(App.getPath(null)).listFiles((d, n) -> n.endsWith(".amr") && !n.equals("part1.amr")); }

    /**
     * Returns only the VoiceData rows whose type column is "2".
     */
    List<VoiceData> rows() { return DataSupport.where("type = ?", "2").find(VoiceData.class); }

    @Test
    public void recordPauseGoOnAndSave() throws Exception {
        // App.getPath(null) is joined directly to the file name, so it must end with a separator.
        // The pre-existing part1.amr checks that saving does not overwrite a file with that name.
        File renamed = new File(App.getPath(null) + "part1.amr"); // a saved recording the user renamed
        Files.write(renamed.toPath(), "#!AMR\nmine".getBytes());
        open();
        assertEquals("录音机", text(a.tv_title));
        tap(a.mIvPauseContinue);
        idle(3);
        // 3 s of recording shows 00:00:03. The 5 s paused next leave it at 00:00:03, and 2 s more
        // after resuming give 00:00:05.
        assertEquals("录音中 正在录音... 00:00:03", text(a.tv_statu) + " " + text(a.tv_statu1) + " " + text(a.mRecordHintTv));
        tap(a.mIvPauseContinue);
        idle(5);
        assertEquals("继续录音 录音已暂停... 00:00:03", text(a.tv_statu) + " " + text(a.tv_statu1) + " " + text(a.mRecordHintTv));
        assertTrue(a.btn_save.isShown() && a.btn_again.isShown());
        tap(a.mIvPauseContinue);
        idle(2);
        assertEquals("录音中 00:00:05", text(a.tv_statu) + " " + text(a.mRecordHintTv));
        tap(a.btn_save);

        File[] files = takes();
        assertEquals(1, files.length);
        // Two segments were recorded, yet the header appears only once. The second segment's
        // "#!AMR\n" was dropped when the two were joined.
        assertEquals("#!AMR\naaaabbbbaaaabbbb", new String(Files.readAllBytes(files[0].toPath())));
        assertEquals("#!AMR\nmine", new String(Files.readAllBytes(renamed.toPath())));
        assertEquals(files[0].getName(), rows().get(0).getName());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        idle(0);
        ViewGroup list = main.findViewById(R.id.xreyclerview);
        // Returning to 文件 shows the new take first in its list, because open() built that list
        // before recording.
        assertEquals(files[0].getName(), text(list.getChildAt(0).findViewById(R.id.tv_title)));
    }

    @Test
    public void againDiscardsTheTakeAndStartsAnew() throws Exception {
        open();
        tap(a.mIvPauseContinue);
        idle(2);
        tap(a.mIvPauseContinue);
        // btn_again throws away the paused take without storing a row and starts recording again
        // straight away.
        tap(a.btn_again);
        assertEquals(0, rows().size());
        assertEquals("录音中", text(a.tv_statu));
        idle(1);
        tap(a.tv_complete);
        File[] files = takes();
        assertEquals(1, files.length);
        // Only the segment recorded after btn_again is saved: one header and one aaaabbbb.
        assertEquals("#!AMR\naaaabbbb", new String(Files.readAllBytes(files[0].toPath())));
        assertEquals(1, rows().size());
    }

    @Test
    public void leavingAsksAndDiscards() {
        open();
        tap(a.mIvPauseContinue);
        tap(a.findViewById(R.id.iv_return));
        // Both the return button and the back key ask first. The left button keeps the screen open
        // and the right button leaves.
        assertEquals("录音尚未保存，是否退出？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_left));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_right));
        assertTrue(a.isFinishing());
        // Taking the activity through pause, stop and destroy must remove the unsaved take and
        // leave no row behind.
        controller.pause().stop().destroy();
        assertEquals(0, takes().length);
        assertEquals(0, rows().size());
    }
}
