/*
 * Robolectric tests for the recordings list, the FragFileCategory with type 2 found under the
 * third bottom-bar tab: its empty state, refresh order and size label, renaming and deleting.
 * Files are created with file() under App.getPath(null), and rows are added with DataSqlHelper or
 * VoiceData.save before or after open. sheetItem long-presses the first row and picks an entry
 * from the sheet: entry 0 opens a rename dialog, whose EditText name() finds, and entry 1 opens a
 * delete confirm. rows() reads the type-2 rows back to check the database side.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {
    /**
     * Set by open(); it stays null if no type-2 category fragment is found, and every helper then
     * throws.
     */
    FragFileCategory list;

    /** 文件 → 我的录音 from the app's start. */
    void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // Walks the child fragments of every top fragment; type == 2 picks this list among its
        // sibling categories, and the last match wins.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof FragFileCategory && ((FragFileCategory) f).type == 2) list = (FragFileCategory) f;
            }
        }
    }

    String file(String name, int size) throws Exception {
        // Plain concatenation, so getPath(null) is expected to end with a separator.
        String path = App.getPath(null) + name;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // size zero bytes; 2048 of them make the "2.00 KB" label.
            out.write(new byte[size]);
        }
        return path;
    }

    String title(int row) {
        // Idles first so adapter changes are bound and laid out before the row is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) list.xreyclerview.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    List<VoiceData> rows() { return DataSupport.where("type = ?", "2").find(VoiceData.class); }

    Dialog sheetItem(int item) {
        // Always acts on row 0; item picks the entry in the sheet that opens.
        list.xreyclerview.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.recylerview)).getChildAt(item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    EditText name(Dialog d) {
        // The rename EditText is the first child of the appcompat custom panel.
        return (EditText) ((ViewGroup) d.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }

    void rename(String name) {
        Dialog d = sheetItem(0);
        name(d).setText(name);
        ((AlertDialog) d).getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emptyThenPullToRefreshNewestFirst() throws Exception {
        open();
        assertEquals(View.VISIBLE, list.ll_nodata.getVisibility());
        for (String name : new String[]{"a.amr", "b.amr"}) {
            VoiceData v = new VoiceData();
            v.setName(name);
            v.setPath(file(name, 2048));
            v.setType(2);
            // Both rows share time "0", so b.amr showing first means the later-saved row leads,
            // not the time field.
            v.setTime("0");
            v.save();
        }
        // SwipeRefreshLayout offers no getter for its listener, so reflection reads mListener and
        // calls onRefresh as a pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.swipeRefreshView, "mListener").onRefresh();
        assertEquals("b.amr", title(0));
        assertEquals("a.amr", title(1));
        assertEquals("2.00 KB", ((TextView) list.xreyclerview.getChildAt(0).findViewById(R.id.tv_size)).getText().toString());
        assertEquals(View.GONE, list.ll_nodata.getVisibility());
    }

    @Test
    public void renameAndDelete() throws Exception {
        String a = file("a.amr", 10);
        com.obsanix.voice.hglyzwz.util.DataSqlHelper.addVoiceData(App.mCtx, a, "a.amr", 3, 2);
        open();
        assertEquals("a.amr", title(0));

        // A name of only spaces is refused, and both the file and the row keep the old name.
        rename("  ");
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(a).exists());
        assertEquals("a.amr", rows().get(0).getName());

        // With no extension typed, the old one is kept: a.amr becomes b.amr on disk and in the
        // row.
        rename("b");
        String b = App.getPath(null) + "b.amr";
        assertTrue(new File(b).exists() && !new File(a).exists());
        assertEquals(b, rows().get(0).getPath());
        assertEquals("b.amr", title(0));

        // A name with its own extension is used as typed, so c.mp3 replaces b.amr.
        rename("c.mp3");
        String c = App.getPath(null) + "c.mp3";
        assertTrue(new File(c).exists() && !new File(b).exists());
        assertEquals(c, rows().get(0).getPath());

        // a name that another recording has is refused; both files stay
        String d = file("d.mp3", 20);
        rename("d");
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(c).exists());
        assertEquals(20, new File(d).length());

        ((AlertDialog) sheetItem(1)).getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(c).exists());
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, list.ll_nodata.getVisibility());
    }

    @Test
    public void renameAFileWithoutExtension() throws Exception {
        String plain = file("plain", 10);
        com.obsanix.voice.hglyzwz.util.DataSqlHelper.addVoiceData(App.mCtx, plain, "plain", 3, 2);
        open();
        Dialog d = sheetItem(0);
        // A file without an extension shows its whole name in the rename box, and the new name
        // gets no extension added.
        assertEquals("plain", name(d).getText().toString());
        d.dismiss();

        rename("b");
        String b = App.getPath(null) + "b";
        assertTrue(new File(b).exists() && !new File(plain).exists());
        assertEquals(b, rows().get(0).getPath());
        assertEquals("b", title(0));
    }
}
