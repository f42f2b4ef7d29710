/*
 * Drives screen recording end to end through MainActivity and ScreenService under Robolectric.
 * record() walks the UI to a granted media projection. deliver() and command() pass start intents
 * to the single ServiceController. The Encoder shadow writes the fixture MP4 into each segment's
 * output path when that segment stops. The tests then check the stored VideoData rows, the movies
 * folder and the number of video frames in the saved file. Encoder.last and Encoder.empty are
 * static and shared by every test, and activity and service hold usable values only after record()
 * has run.
 */
package com.obsanix.voice.hglyzwz.screen;

import android.app.*;
import android.content.*;
import android.media.MediaRecorder;
import android.media.projection.*;
import android.os.*;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.obsanix.voice.hglyzwz.*;
import com.obsanix.voice.hglyzwz.data.VideoData;
import com.obsanix.voice.hglyzwz.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenRecordTest.Encoder.class)
public class ScreenRecordTest {
    /** The host's encoder: a stopped segment's file gets a real 1 s, 5 fps MP4 from the fixture. */
    @Implements(MediaRecorder.class)
    public static class Encoder extends ShadowMediaRecorder {
        /**
         * Static, so it holds whichever MediaRecorder started most recently across all instances.
         * Tests read its video width and output path right after record() or after a segment ends.
         */
        static Encoder last;
        /** The encoder leaves an empty file, as when it gets no frames. */
        static boolean empty;

        /**
         * The super call runs before last is set, so last is only assigned once the shadow's own
         * start has completed.
         */
        @Implementation
        protected void start() {
            super.start();
            last = this;
        }

        @Implementation
        protected void stop() {
            super.stop();
            // Files.copy without a REPLACE_EXISTING option throws if the output file already
            // exists, and the catch rethrows that unchecked. When empty is set, a zero-length
            // stream is copied instead, but the fixture stream is still opened and then closed by
            // try-with-resources.
            try (InputStream in = getClass().getResourceAsStream("/segment.mp4")) {
                Files.copy(empty ? new ByteArrayInputStream(new byte[0]) : in, Paths.get(getOutputPath()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Used as the shadow target for granted permissions, the started-service queue and the window
     * manager.
     */
    private final Application app = (Application) App.getAppContext();
    private MainActivity activity;
    private ServiceController<ScreenService> service;

    /** The host forwards what the app started to the one service. */
    private void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) service.withIntent(intent).startCommand(0, 0);
        ShadowLooper.idleMainLooper();
    }

    /** 文件 (so its 录屏 list is there), 录屏, then 开始录屏 and the system's consent with a projection token. */
    private void record(boolean floatWindow) {
        // Resets the flag because it is static: a test that ends with it set to true would
        // otherwise leave later recordings empty.
        Encoder.empty = false;
        // Grants both permissions and overlay drawing in advance, and stores the float-window
        // choice that the tests vary.
        shadowOf(app).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        App.setIsopenXF(app, floatWindow);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Visits 文件 (index 2) before 录屏 (index 1), so the file list already exists when the
        // recording ends.
        for (int tab : new int[]{2, 1}) {
            ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(tab).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Clears earlier starts, so that the getNextStartedActivity call below returns the consent
        // request fired by the click on ll_luping.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ll_luping).performClick();
        // The token answers queryLocalInterface with a proxy IMediaProjection. On that proxy,
        // asBinder returns the token, every boolean method returns true, and every other method
        // returns null.
        Binder token = new Binder();
        token.attachInterface((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? token
                        : m.getReturnType() == boolean.class ? Boolean.TRUE : null),
                "android.media.projection.IMediaProjection");
        Bundle grant = new Bundle();
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        // Answers the consent request with RESULT_OK, carrying the token under
        // EXTRA_MEDIA_PROJECTION, the extra that MediaProjectionManager reads.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtras(grant));
        // Advances 2 s of main-looper time, so that work posted with a delay after the grant gets
        // to run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The service is created only after the grant, and deliver() then hands it whatever the
        // app started. The button showing 结束录屏 confirms that recording is under way.
        service = Robolectric.buildService(ScreenService.class).create();
        deliver();
        assertEquals("结束录屏", text(R.id.record_tv));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View floatView() {
        // Takes the most recently added window view, so callers depend on the float window being
        // the newest one.
        return windows().get(windows().size() - 1);
    }

    private void command(String action) {
        // Sends the action directly to the service, bypassing the app, the way an outside sender
        // or a notification would.
        service.withIntent(new Intent(app, ScreenService.class).setAction(action)).startCommand(0, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the file with mp4parser and adds up the samples of the tracks whose handler is "vide",
     * so audio samples are not counted. One fixture segment is 1 s at 5 fps, which is 5 frames.
     */
    private int frames(String path) throws IOException {
        int frames = 0;
        for (Track track : MovieCreator.build(path).getTracks()) {
            if ("vide".equals(track.getHandler())) frames += track.getSamples().size();
        }
        return frames;
    }

    @Test
    public void floatWindowPauseGoOnPauseEndMergesSegmentsIntoOneListedVideo() throws Exception {
        // In the default mode the recorder is set to width 1080. After 1 s of looper time the
        // tab's clock reads 00:01.
        record(true);
        assertEquals(1080, Encoder.last.getVideoWidth());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:01", text(R.id.tv_lptime));

        View floatView = floatView();
        // The three ll_record clicks pause, resume and pause again, which leaves exactly two
        // recorded segments.
        floatView.findViewById(R.id.ll_record).performClick();
        floatView.findViewById(R.id.ll_record).performClick();
        // ended while paused: each segment is merged once
        floatView.findViewById(R.id.ll_record).performClick();
        floatView.findViewById(R.id.ll_end).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("开始录屏", text(R.id.record_tv));
        List<VideoData> rows = DataSupport.order("id").find(VideoData.class);
        assertEquals(1, rows.size());
        // Only one file is left in the movies folder, so the two segment files are gone once the
        // merge is done.
        assertEquals(1, app.getExternalFilesDir(Environment.DIRECTORY_MOVIES).list().length);
        // Two segments of 5 frames each give 10. A segment merged twice would give 15.
        assertEquals(10, frames(rows.get(0).getPath()));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void pauseAndStartCommandsCountOnceInOneFloatWindowAndMergeEachSegmentOnce() throws Exception {
        // a zone with a half-hour offset shifts no minutes of the count
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The default zone is reset at the end of the test, but only when every assertion before
        // that point passes.
        record(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // paused by command for 2 s, then started again: the count goes on from 00:01 in the one float window
        command(ScreenService.ACTION_PAUSE);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        command(ScreenService.ACTION_START);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 1 s before the pause plus 1 s after the restart gives 00:02. The 2 s spent paused are
        // not counted.
        assertEquals("00:02", ((TextView) floatView().findViewById(R.id.tv_time)).getText().toString());
        // Exactly one window holds ll_end, so the start command reused the existing float window
        // rather than adding a second one.
        assertEquals(1, windows().stream().filter(v -> v.findViewById(R.id.ll_end) != null).count());

        command(ScreenService.ACTION_STOP);
        // ACTION_STOP ends the recording and merges both segments: 10 frames, the same as the
        // button path.
        assertEquals(10, frames(DataSupport.order("id").find(VideoData.class).get(0).getPath()));
        // the system restarts the sticky service with no intent
        assertEquals(Service.START_STICKY, Robolectric.buildService(ScreenService.class).create().get().onStartCommand(null, 0, 1));
        TimeZone.setDefault(null);
    }

    @Test
    public void aMergeThatFailsSaysSoAndKeepsTheSegments() throws Exception {
        // Pausing and then resuming leaves a first, valid segment and starts a second one, which
        // the flag below turns into an empty file.
        record(true);
        floatView().findViewById(R.id.ll_record).performClick();
        floatView().findViewById(R.id.ll_record).performClick();
        // the last segment comes out empty, so the merge can't read it
        Encoder.empty = true;
        floatView().findViewById(R.id.ll_end).performClick();
        ShadowLooper.idleMainLooper();
        // A merge that fails shows 录制失败 and stores no row.
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.order("id").find(VideoData.class).isEmpty());

        // the merged file can't be written, as its folder is gone: both segments stay
        File movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Two readable fixture copies are placed in the movies folder and passed to mergeVideo
        // directly.
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            try (InputStream in = getClass().getResourceAsStream("/segment.mp4")) {
                Files.copy(in, new File(movies, name).toPath());
            }
            paths.add(new File(movies, name).getPath());
        }
        // The output's parent folder "gone" does not exist, so mergeVideo returns null, and both
        // input files must still be on disk afterwards.
        assertNull(ScreenService.mergeVideo(paths, new File(movies, "gone/a.mp4")));
        assertTrue(new File(paths.get(0)).exists() && new File(paths.get(1)).exists());
    }

    @Test
    public void smoothModeWithoutFloatWindowEndsFromTheTab() {
        // Mode 2 is expected to lower the recorder width to 720, as checked below.
        App.setLzMode(app, 2);
        record(false);
        assertEquals(720, Encoder.last.getVideoWidth());
        // With the float window off, the newest window has no ll_end view.
        assertNull(floatView().findViewById(R.id.ll_end));
        String segment = Encoder.last.getOutputPath();
        // A second click on the tab's ll_luping ends the recording, and deliver() passes that stop
        // on to the service.
        activity.findViewById(R.id.ll_luping).performClick();
        deliver();
        assertEquals("开始录屏", text(R.id.record_tv));
        VideoData row = DataSupport.order("id").find(VideoData.class).get(0);
        // With a single segment, the row's path is the segment file itself and its name is that
        // file's name.
        assertEquals(segment, row.getPath());
        assertEquals(new File(segment).getName(), row.getName());

        // 我的 → 清除缓存 clears recordings and transcripts only: the video, its row and list entry stay
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        // After switching to 我的, the rl_qchc click opens the clear-cache dialog and the positive
        // button confirms it.
        activity.findViewById(R.id.rl_qchc).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // The segment file and its row both survive the cache clear.
        assertTrue(new File(segment).exists());
        assertEquals(1, DataSupport.order("id").find(VideoData.class).size());
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        // Back on 文件, tab index 2 of the TabLayout is the 录屏 list. Clicking its first row must
        // start an activity whose data is the segment's path.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(segment, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
