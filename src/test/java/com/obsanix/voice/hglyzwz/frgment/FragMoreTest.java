/*
 * Robolectric tests for the fourth bottom-bar tab of MainActivity: clearing the cache, the About
 * page and its agreement web page, the version check, and the share and rate links. The temp
 * version file and the StubServer are made once for the whole class, and each version test
 * rewrites that file before it clicks. Every test starts with openMe, clicks through click so that
 * posted work runs, and reads launched screens through next. The version check runs on background
 * threads, so the tests poll the main looper and wait for those threads in checksEnded.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.ui.AboutActivity;
import com.obsanix.voice.hglyzwz.ui.MainActivity;
import com.obsanix.voice.hglyzwz.ui.WebviewActivity;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;
import com.obsanix.voice.hglyzwz.util.NetUtils;
import com.obsanix.voice.hglyzwz.view.CustomAlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import hosts.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragMoreTest {
    /**
     * Handed to StubServer.start once; the version tests overwrite it with three lines (version,
     * download URL, notes) before each check, and the dialog or toast they assert follows from
     * those lines.
     */
    private static File versionFile;
    private static StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        versionFile = File.createTempFile("version", ".txt");
        server = StubServer.start(versionFile);
    }

    @AfterClass
    public static void stopServer() {
        // One server serves every test in the class, so it is stopped only after the last one.
        server.stop();
    }

    /**
     * setup() takes MainActivity through create, start and resume; child 3 of bottom_bar is the
     * tab under test, and idling lets the fragment switch finish before views are looked up. The
     * controller is kept so a test can drive the lifecycle later.
     */
    private void openMe() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void click(android.view.View v) {
        // Idling after the click runs whatever the click handler posted, so a test can assert on
        // its result straight away.
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Each version check's thread has ended, within 5 s. */
    private static boolean checksEnded() throws InterruptedException {
        // Looks for threads whose class name ends in $GetSoftVersion and joins each for up to 5 s.
        // It returns false if any is still alive, and true when none exist.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getClass().getName().endsWith("$GetSoftVersion")) continue;
            t.join(5000);
            if (t.isAlive()) return false;
        }
        return true;
    }

    private Intent next() {
        // Pops the next launched intent; it returns null when nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void clearCacheDeletesRowsAndFolder() throws Exception {
        openMe();
        // Root data folder; the test expects the whole folder to be removed, not just emptied.
        String dir = App.getPath(null);
        File rec = new File(App.getPath("voice"), "a.mp3");
        assertTrue(rec.createNewFile());
        // One row points at a real file in the voice subfolder, and the other points at a path
        // with no file behind it, so the clear must cope with both.
        DataSqlHelper.addVoiceData(main, rec.getPath(), "a", 3, 2);
        DataSqlHelper.addVoiceData(main, dir + "b.wav", "b", 3, 1, "你好", "");
        click(main.findViewById(R.id.rl_qchc));
        // rl_qchc only opens a confirm dialog; the positive button does the clearing.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, DataSupport.where().find(VoiceData.class).size());
        assertFalse(new File(dir).exists());
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        // The last two broadcasts must be the two refresh actions, in this order.
        assertEquals("com.obsanix.refresh.luyin", sent.get(sent.size() - 2).getAction());
        assertEquals("com.obsanix.refresh.zhuanxie", sent.get(sent.size() - 1).getAction());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndAgreement() {
        openMe();
        click(main.findViewById(R.id.rl_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next()).setup().get();
        // "1.0.0" is also the current version that checkNewVersion treats as installed.
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        click(about.findViewById(R.id.tv_fwxy));
        Intent web = shadowOf(about).getNextStartedActivity();
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        WebView webview = page.findViewById(R.id.webview);
        assertEquals("http://www.app-host.example/yingsi.jsp", shadowOf(webview).getLastLoadedUrl());
        // The test calls the chrome client itself, because nothing calls it in the Robolectric
        // WebView; the page must copy the received title into tv_title.
        shadowOf(webview).getWebChromeClient().onReceivedTitle(webview, "服务协议");
        assertEquals("服务协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        click(page.findViewById(R.id.iv_return));
        assertTrue(page.isFinishing());
        click(about.findViewById(R.id.iv_return));
        assertTrue(about.isFinishing());
    }

    @Test
    public void checkNewVersion() throws Exception {
        openMe();
        // 1.0.1 is newer than the installed 1.0.0. The notes are split at each ';' with the ';'
        // kept, so "修复A;优化B" must show as "修复A;\r\n优化B".
        Files.write(versionFile.toPath(), "1.0.1\nhttp://updates.example/d.apk\n修复A;优化B\n".getBytes("UTF-8"));
        click(main.findViewById(R.id.rl_checknew));
        // Polls for up to 100 × 50 ms = 5 s, idling each time so the result posted from the
        // background thread can open the dialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
        assertTrue(msg, msg.startsWith("当前版本:1.0.0, 有新版本:1.0.1") && msg.contains("修复A;\r\n优化B"));
        click(dialog.findViewById(R.id.btn_alert_right));
        // The dialog's right button launches an intent whose data is the URL from the file's
        // second line.
        assertEquals("http://updates.example/d.apk", next().getDataString());
        // The first check's thread must end before the second check starts, so the toast that
        // check waits for cannot come from the old thread.
        assertTrue(checksEnded());

        // Same version as installed, so the check answers with the up-to-date toast and no dialog.
        Files.write(versionFile.toPath(), "1.0.0\nhttp://updates.example/d.apk\n修复A\n".getBytes("UTF-8"));
        click(main.findViewById(R.id.rl_checknew));
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("您的版本已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileTheCheckWaitsEndsItQuietly() throws Exception {
        openMe();
        Files.write(versionFile.toPath(), "1.0.1\nhttp://updates.example/d.apk\n修复A\n".getBytes("UTF-8"));
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception on any thread lands in crash[0]; the previous handler is put back
        // in finally, so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // the check waits on the network while the user leaves
            synchronized (NetUtils.class) {
                click(main.findViewById(R.id.rl_checknew));
                controller.pause().stop().destroy();
            }
            // After the lock is released, the check must still end within 5 s. Idling runs what it
            // posted to the dead activity, and assertNull then shows nothing threw.
            assertTrue(checksEnded());
            ShadowLooper.idleMainLooper();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void shareAndRate() {
        openMe();
        click(main.findViewById(R.id.rl_share));
        Intent chooser = next();
        // rl_share launches a chooser that wraps the real share intent; EXTRA_TEXT must be the
        // app_share string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.app_share), share.getStringExtra(Intent.EXTRA_TEXT));
        click(main.findViewById(R.id.rl_pingjia));
        // The rating link is the market URL for this package.
        assertEquals("market://details?id=com.obsanix.voice.hglyzwz", next().getDataString());
    }
}
