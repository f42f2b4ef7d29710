/*
 * Robolectric tests for the screen-recording list, the third tab of the third bottom-bar tab.
 * openList copies a test video in twice, as a.mp4 then b.mp4, adds a row for each, gives each a
 * 1000 ms duration, then opens the list. The tests cover newest-first order, the time and duration
 * labels, tap-to-play, opening the crop screen, reloads through the ACTION_REFRESH_DATA broadcast,
 * renaming, deleting and the empty view. confirm() drives the rename and delete dialogs on row 0.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.obsanix.voice.hglyzwz.*;
import com.obsanix.voice.hglyzwz.data.VideoData;
import com.obsanix.voice.hglyzwz.record.VideoCropActivity;
import com.obsanix.voice.hglyzwz.screen.ScreenService;
import com.obsanix.voice.hglyzwz.ui.MainActivity;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * App's external Movies folder with a trailing separator, so paths are built by concatenation.
     */
    private final String dir = App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator;
    private MainActivity activity;
    private RecyclerView list;

    /** Two saved recordings, a then b, then 文件 → 录屏. */
    private void openList() throws Exception {
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            // segment.mp4 is read from the test resources; a.mp4 is added before b.mp4, so b is
            // the newer one.
            try (InputStream in = getClass().getResourceAsStream("/segment.mp4")) {
                Files.copy(in, new File(dir + name).toPath());
            }
            DataSqlHelper.addVideoData(name, dir + name);
            // the host's decoder reads the duration
            ShadowMediaMetadataRetriever.addMetadata(dir + name, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        // Drops startup intents, so the next started activity is the one from the test's own
        // click.
        shadowOf(activity).clearNextStartedActivities();
        list = activity.findViewById(R.id.recyclerView);
    }

    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    /**
     * Clicks the given button on row 0, fills the dialog's EditText when name is not null (null is
     * for delete), and presses positive.
     */
    private void confirm(int button, String name) {
        row(0, button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (name != null) {
            ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
            ((EditText) custom.getChildAt(0)).setText(name);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newestFirstWithTimeAndDurationTapPlaysCropOpens() throws Exception {
        openList();
        assertEquals("b.mp4", text(0, R.id.tv_name));
        assertEquals("a.mp4", text(1, R.id.tv_name));
        assertTrue(text(0, R.id.tv_time).matches("时间:\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        // 1000 ms of duration shows as minutes and seconds, 00:01.
        assertEquals("时长:00:01", text(0, R.id.tv_long));

        list.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Tapping a row plays it with ACTION_VIEW on that file's path.
        assertEquals(dir + "b.mp4", play.getDataString());

        row(1, R.id.iv_crop).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop intent carries the path of the tapped row, here the older a.mp4.
        assertEquals(dir + "a.mp4", crop.getStringExtra("mCurrentVideoPath"));

        // a reload keeps one divider; with no app to play the video, a toast says so
        activity.sendBroadcast(new Intent(ScreenService.ACTION_REFRESH_DATA));
        ShadowLooper.idleMainLooper();
        // After a reload there must still be one divider, so a reload must not add another.
        assertEquals(1, list.getItemDecorationCount());
        // checkActivities(true) makes startActivity fail when no activity can handle the intent,
        // which drives the toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        list.getChildAt(0).performClick();
        assertEquals("没有可以播放该视频的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameDeleteAndNoData() throws Exception {
        openList();
        confirm(R.id.tv_update, "  ");
        // A name of only spaces is refused.
        assertEquals("视频名称不能为空", ShadowToast.getTextOfLatestToast());

        // never over another video's file
        confirm(R.id.tv_update, "a");
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir + "b.mp4").exists());
        assertEquals("b.mp4", text(0, R.id.tv_name));

        // The .mp4 extension is added to the file name; the row's name stays without it.
        confirm(R.id.tv_update, "新视频");
        assertFalse(new File(dir + "b.mp4").exists());
        assertTrue(new File(dir + "新视频.mp4").exists());
        assertEquals("新视频", DataSupport.where("path = ?", dir + "新视频.mp4").find(VideoData.class).get(0).getName());
        assertEquals("新视频", text(0, R.id.tv_name));

        // The first delete removes the renamed file and leaves one row; the second empties the
        // table, and a reload then shows the empty view.
        confirm(R.id.iv_delete, null);
        assertFalse(new File(dir + "新视频.mp4").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        confirm(R.id.iv_delete, null);
        assertTrue(DataSupport.order("id").find(VideoData.class).isEmpty());
        activity.sendBroadcast(new Intent(ScreenService.ACTION_REFRESH_DATA));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nodata).getVisibility());
    }
}
