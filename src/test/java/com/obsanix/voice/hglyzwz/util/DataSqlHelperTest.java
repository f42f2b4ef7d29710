/*
 * Tests DataSqlHelper's voice and video rows against the DataSupport database and reads voice rows
 * back newest first by id.
 */
package com.obsanix.voice.hglyzwz.util;

import android.content.Intent;

import com.obsanix.voice.hglyzwz.data.VideoData;
import com.obsanix.voice.hglyzwz.data.VoiceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataSqlHelperTest {
    private static List<VoiceData> voices() {
        return DataSupport.order("id desc").find(VoiceData.class);
    }

    @Test
    public void voiceRowsAreReplacedByPathUpdatedAndDeleted() {
        // An empty path is refused, and the row count of 2 checked below shows it stored nothing.
        assertFalse(DataSqlHelper.addVoiceData(RuntimeEnvironment.getApplication(), "", "a", 1, 2));
        assertTrue(DataSqlHelper.addVoiceData(RuntimeEnvironment.getApplication(), "/x/a.amr", "a.amr", 3, 2));
        assertTrue(DataSqlHelper.addVoiceData(RuntimeEnvironment.getApplication(), "/x/b.wav", "b.wav", 4, 1, "你好", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.obsanix.refresh.luyin", sent.get(0).getAction());
        assertEquals("com.obsanix.refresh.zhuanxie", sent.get(1).getAction());

        // the same path again replaces its row
        assertTrue(DataSqlHelper.addVoiceData(RuntimeEnvironment.getApplication(), "/x/a.amr", "again.amr", 5, 2));
        List<VoiceData> rows = voices();
        assertEquals(2, rows.size());
        // again.amr sorts first under id desc, above b.wav's row, so the repeated path got a new
        // row with a new id rather than keeping its old one.
        assertEquals("again.amr", rows.get(0).getName());
        assertEquals("你好", rows.get(1).getWord());
        // b.wav was added with type 1, so only the again.amr row matches.
        assertEquals(1, DataSupport.where("type = ?", "2").find(VoiceData.class).size());

        // Rows are matched by their old path, and 1 is the number of rows changed.
        assertEquals(1, DataSqlHelper.updateFileName("c.amr", "/x/c.amr", "/x/a.amr"));
        assertEquals("/x/c.amr", voices().get(0).getPath());
        // rows was read after the replacement, so rows.get(0) is still the again.amr row, now at
        // /x/c.amr.
        assertEquals(1, DataSqlHelper.updateVoiceData("d.amr", "/x/d.amr", rows.get(0).getId()));
        assertEquals("d.amr", voices().get(0).getName());

        assertEquals(1, DataSqlHelper.deleteVoiceData(rows.get(0).getId()));
        assertEquals(1, voices().size());
    }

    @Test
    public void videoRowsAreAddedRenamedAndDeleted() {
        DataSqlHelper.addVideoData("v.mp4", "/x/v.mp4");
        VideoData row = DataSupport.order("id desc").find(VideoData.class).get(0);
        // isHasVideo is true for an id that has a row and false once that row is deleted.
        assertTrue(DataSqlHelper.isHasVideo(row.getId()));
        assertEquals(1, DataSqlHelper.updateVideoData("w.mp4", "/x/w.mp4", row.getId()));
        assertEquals("/x/w.mp4", DataSupport.order("id desc").find(VideoData.class).get(0).getPath());
        assertEquals(1, DataSqlHelper.deleteVideoData(row.getId()));
        assertFalse(DataSqlHelper.isHasVideo(row.getId()));
    }
}
