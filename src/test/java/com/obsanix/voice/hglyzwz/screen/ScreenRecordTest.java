package com.obsanix.voice.hglyzwz.screen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.data.VideoData;
import com.obsanix.voice.hglyzwz.frgment.VideoFrag;
import com.obsanix.voice.hglyzwz.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
            try (InputStream in = ScreenRecordTest.class.getResourceAsStream("/segment.mp4")) {
                Files.copy(in, Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The system's capture consent: its result carries a projection token. */
    private static Intent consent() {
        Binder token = new Binder();
        Object impl = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class[]{IMediaProjection.class}, (p, m, a) ->
                        m.getName().equals("asBinder") ? token
                                : m.getReturnType() == boolean.class ? Boolean.TRUE
                                : m.getReturnType() == int.class ? 0 : null);
        token.attachInterface((IInterface) impl, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    private final Application app = (Application) App.getAppContext();

    private void deliver(ServiceController<ScreenService> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
        ShadowLooper.idleMainLooper();
    }

    /** From the app's start to a running recording: 录屏 tab, 开始录屏, the consent, the service. */
    private ServiceController<ScreenService> record(MainActivity activity) {
        activity.findViewById(R.id.ll_luping).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, consent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class).create();
        deliver(service);
        return service;
    }

    private MainActivity open(int tab) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = activity.findViewById(R.id.bottom_bar);
        bar.getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private View floatView() {
        View found = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.ll_end) != null) found = v;
        }
        return found;
    }

    @Test
    public void floatWindowPauseGoOnEndMergesSegmentsIntoOneListedVideo() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open(2);
        activity.findViewById(R.id.tv_splz).performClick();
        ShadowLooper.idleMainLooper();
        record(activity);
        TextView button = activity.findViewById(R.id.record_tv);
        assertEquals("结束录屏", button.getText().toString());
        assertEquals(720, Encoder.last.getVideoWidth());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tv_lptime)).getText().toString());

        View floatView = floatView();
        floatView.findViewById(R.id.ll_record).performClick();
        floatView.findViewById(R.id.ll_record).performClick();
        floatView.findViewById(R.id.ll_end).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("开始录屏", button.getText().toString());
        List<VideoData> rows = DataSupport.order("id").find(VideoData.class);
        assertEquals(1, rows.size());
        assertEquals(1, new File(App.getPath("video")).list().length);
        int frames = 0;
        for (Track track : MovieCreator.build(rows.get(0).getPath()).getTracks()) {
            if ("vide".equals(track.getHandler())) frames += track.getSamples().size();
        }
        assertEquals(10, frames);
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFrag) list = f.getView().findViewById(R.id.recyclerView);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tabButtonEndsAOneSegmentRecordingWithoutFloatWindow() {
        MainActivity activity = open(1);
        ((Switch) activity.findViewById(R.id.switch_mode)).performClick();
        ServiceController<ScreenService> service = record(activity);
        assertEquals(1920, Encoder.last.getVideoHeight());
        assertNull(floatView());
        String segment = Encoder.last.getOutputPath();
        activity.findViewById(R.id.ll_luping).performClick();
        deliver(service);
        assertEquals("开始录屏", ((TextView) activity.findViewById(R.id.record_tv)).getText().toString());
        List<VideoData> rows = DataSupport.order("id").find(VideoData.class);
        assertEquals(segment, rows.get(0).getPath());
        assertEquals(new File(segment).getName(), rows.get(0).getName());
    }
}
