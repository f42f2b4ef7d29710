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
import java.util.List;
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
        static Encoder last;

        @Implementation
        protected void start() {
            super.start();
            last = this;
        }

        @Implementation
        protected void stop() {
            super.stop();
            try (InputStream in = getClass().getResourceAsStream("/segment.mp4")) {
                Files.copy(in, Paths.get(getOutputPath()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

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
        shadowOf(app).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        App.setIsopenXF(app, floatWindow);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tab : new int[]{2, 1}) {
            ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(tab).performClick();
            ShadowLooper.idleMainLooper();
        }
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.ll_luping).performClick();
        Binder token = new Binder();
        token.attachInterface((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? token
                        : m.getReturnType() == boolean.class ? Boolean.TRUE : null),
                "android.media.projection.IMediaProjection");
        Bundle grant = new Bundle();
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtras(grant));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        service = Robolectric.buildService(ScreenService.class).create();
        deliver();
        assertEquals("结束录屏", text(R.id.record_tv));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View floatView() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void floatWindowPauseGoOnPauseEndMergesSegmentsIntoOneListedVideo() throws Exception {
        record(true);
        assertEquals(1080, Encoder.last.getVideoWidth());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:01", text(R.id.tv_lptime));

        View floatView = floatView();
        floatView.findViewById(R.id.ll_record).performClick();
        floatView.findViewById(R.id.ll_record).performClick();
        // ended while paused: each segment is merged once
        floatView.findViewById(R.id.ll_record).performClick();
        floatView.findViewById(R.id.ll_end).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("开始录屏", text(R.id.record_tv));
        List<VideoData> rows = DataSupport.order("id").find(VideoData.class);
        assertEquals(1, rows.size());
        assertEquals(1, app.getExternalFilesDir(Environment.DIRECTORY_MOVIES).list().length);
        int frames = 0;
        for (Track track : MovieCreator.build(rows.get(0).getPath()).getTracks()) {
            if ("vide".equals(track.getHandler())) frames += track.getSamples().size();
        }
        assertEquals(10, frames);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void smoothModeWithoutFloatWindowEndsFromTheTab() {
        App.setLzMode(app, 2);
        record(false);
        assertEquals(720, Encoder.last.getVideoWidth());
        assertNull(floatView().findViewById(R.id.ll_end));
        String segment = Encoder.last.getOutputPath();
        activity.findViewById(R.id.ll_luping).performClick();
        deliver();
        assertEquals("开始录屏", text(R.id.record_tv));
        VideoData row = DataSupport.order("id").find(VideoData.class).get(0);
        assertEquals(segment, row.getPath());
        assertEquals(new File(segment).getName(), row.getName());

        // 我的 → 清除缓存 clears recordings and transcripts only: the video, its row and list entry stay
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_qchc).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(segment).exists());
        assertEquals(1, DataSupport.order("id").find(VideoData.class).size());
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(segment, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
