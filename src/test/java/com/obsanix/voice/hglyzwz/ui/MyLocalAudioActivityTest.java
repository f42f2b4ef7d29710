/*
 * Robolectric tests of the local audio screen. The screen is fed by Store, a provider registered
 * under the media authority whose query returns whatever Store.rows holds. open() sets those rows
 * and then reaches the screen as a user would: it clicks R.id.iv_local in MainActivity and builds
 * MyLocalAudioActivity from the intent that click started. The first test checks the listed rows,
 * that tapping one opens ActivityAllRecog with its name and duration, and that R.id.iv_return
 * finishes the screen. The second test checks the empty state.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.bdui.ActivityAllRecog;
import com.obsanix.voice.hglyzwz.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLocalAudioActivityTest {
    /** The host's media store: its audio rows (name, path, duration ms). */
    public static class Store extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. open() sets it before
         * each test, and MatrixCursor.addRow rejects a row whose length differs from the
         * projection's column count.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort order are ignored, so every row comes back in the
            // order given.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : rows) c.addRow(row);
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MyLocalAudioActivity open(Object[]... rows) {
        Store.rows = rows;
        // media is MediaStore's authority, so the app's MediaStore queries reach Store.
        Robolectric.setupContentProvider(Store.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_local).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MyLocalAudioActivity local = Robolectric.buildActivity(MyLocalAudioActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper during setup before the caller inspects the
        // screen.
        ShadowLooper.idleMainLooper();
        return local;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMediaStoreAudioAndPlaysTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File a = new File(app.getExternalFilesDir(null), "a.mp3");
        File b = new File(app.getExternalFilesDir(null), "b.mp3");
        new FileOutputStream(a).write(new byte[1000]);
        new FileOutputStream(b).write(new byte[3000]);
        // Lets a MediaPlayer given b's path report a 65000 ms duration; a.mp3 gets no such entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        IBinder binder = Robolectric.setupService(MusicService.class).onBind(null);
        // A bindService for MusicService then connects with this binder from the service
        // Robolectric started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);

        MyLocalAudioActivity local = open(new Object[]{"a.mp3", a.getPath(), 5000}, new Object[]{"b.mp3", b.getPath(), 65000});
        ListView list = local.findViewById(R.id.lv_audio);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("b.mp3", text(row, R.id.tv_name));
        // 3000 bytes show as 3.00 kB, so the size is divided by 1000, not by 1024, which would
        // give 2.93.
        assertEquals("3.00 kB", text(row, R.id.tv_size));
        // 65000 ms is 65 s, shown as minutes and seconds, 01:05; the 5000 ms row shows 00:05.
        assertEquals("01:05", text(row, R.id.tv_duration));
        assertEquals("00:05", text(list.getChildAt(0), R.id.tv_duration));

        // Position 1 is b.mp3, the second row Store returned.
        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(local).getNextStartedActivity();
        ActivityAllRecog rec = Robolectric.buildActivity(ActivityAllRecog.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("b.mp3", text(rec.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("01:05", text(rec.getWindow().getDecorView(), R.id.maxprogress));

        local.findViewById(R.id.iv_return).performClick();
        assertTrue(local.isFinishing());
    }

    @Test
    public void noAudioShowsNoData() {
        // With no rows the provider returns an empty cursor.
        MyLocalAudioActivity local = open();
        assertEquals(View.VISIBLE, local.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(View.GONE, local.findViewById(R.id.lv_audio).getVisibility());
    }
}
