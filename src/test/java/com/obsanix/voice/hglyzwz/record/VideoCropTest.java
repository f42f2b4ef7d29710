/*
 * Robolectric tests for VideoCropActivity: cutting a span from a listed recording into a new
 * listed file, and refusing an end that is not after the start. copyFixture places crop_src.mp4 as
 * rec.mp4 in the Movies folder before each test, adds its row and gives it a 4200 ms duration.
 * crop() opens the screen, sets both seek bars in seconds and presses crop without waiting.
 * seconds() reads a track's real length back with mp4parser to check the output.
 */
package com.obsanix.voice.hglyzwz.record;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.ui.MainActivity;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCropTest {
    /**
     * A File here, not a path string; the tests count its entries to check how many outputs were
     * written.
     */
    private File dir;
    private File src;

    @Before
    public void copyFixture() throws Exception {
        // 4 s of picture at 10 fps, sync samples at 0, 1.5 and 3 s; 4.2 s of sound
        dir = App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        src = new File(dir, "rec.mp4");
        try (InputStream in = getClass().getResourceAsStream("/crop_src.mp4")) {
            Files.copy(in, src.toPath());
        }
        DataSqlHelper.addVideoData("rec.mp4", src.getPath());
        // the host's decoder reads the duration
        ShadowMediaMetadataRetriever.addMetadata(src.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
    }

    /**
     * Finds the first track with the given handler ("vide" or "soun") and returns its duration
     * over its timescale in seconds; it throws with the handler name if there is none.
     */
    private static double seconds(File file, String handler) throws Exception {
        for (Track track : MovieCreator.build(file.getPath()).getTracks()) {
            if (handler.equals(track.getHandler())) return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
        }
        throw new AssertionError(handler);
    }

    private VideoCropActivity crop(Intent intent, int start, int end) {
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, intent).setup().get();
        // 4200 ms shows as 00:04, so the label drops the part below a second.
        assertEquals("时长:00:04", ((TextView) crop.findViewById(R.id.tv_long)).getText().toString());
        ((SeekBar) crop.findViewById(R.id.sb_start)).setProgress(start);
        ((SeekBar) crop.findViewById(R.id.sb_end)).setProgress(end);
        // Only starts the crop; callers poll or idle for the result.
        crop.findViewById(R.id.btn_crop).performClick();
        return crop;
    }

    @Test
    public void cropFromVideoListWritesShorterListedCopy() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        // The first iv_crop is on the only row, rec.mp4.
        main.findViewById(R.id.iv_crop).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(src.getPath(), intent.getStringExtra("mCurrentVideoPath"));

        // Seek bars are in seconds: 2 to 3, with tv_start showing 00:02.
        VideoCropActivity crop = crop(intent, 2, 3);
        assertEquals("开始时间:00:02", ((TextView) crop.findViewById(R.id.tv_start)).getText().toString());
        // The crop finishes off the main thread; this polls for up to 200 × 50 ms = 10 s for the
        // screen to close.
        for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(crop.isFinishing());
        assertEquals("裁剪成功", ShadowToast.getTextOfLatestToast());

        File[] files = dir.listFiles();
        // Exactly two files, the source and one output, so the output is whichever one is not src.
        assertEquals(2, files.length);
        File out = files[0].equals(src) ? files[1] : files[0];
        assertTrue(src.exists());
        // The source is left whole at 4 s.
        assertEquals(4.0, seconds(src, "vide"), 0.01);
        // 2..3 s widened to the sync samples at 1.5 and 3 s; the sound is cut at the same times
        assertEquals(1.5, seconds(out, "vide"), 0.01);
        assertEquals(1.5, seconds(out, "soun"), 0.025);

        // The new file is listed first; measure and layout are forced so the rows exist to read.
        // Row 1 is the source, and its duration label must match the crop screen's.
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(out.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(((TextView) crop.findViewById(R.id.tv_long)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_long)).getText().toString());
    }

    @Test
    public void endNotAfterStartIsRefused() {
        Intent intent = new Intent().putExtra("mCurrentVideoPath", src.getPath());
        // An equal span and a reversed span are both refused: toasts are reset each round, the
        // screen stays open and only the source remains.
        for (int[] span : new int[][]{{2, 2}, {2, 1}}) {
            ShadowToast.reset();
            VideoCropActivity crop = crop(intent, span[0], span[1]);
            ShadowLooper.idleMainLooper();
            assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
            assertFalse(crop.isFinishing());
            assertEquals(1, dir.listFiles().length);
        }
    }
}
