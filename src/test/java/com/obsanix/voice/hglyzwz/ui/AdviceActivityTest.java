/*
 * Tests the feedback form that opens from the 我的 tab, using one StubServer shared by the whole
 * class. It checks the character counter and its 280 limit, the toasts for empty content and empty
 * contact, a failed submit when nothing is listening, and a successful submit whose fields the
 * server records in server.advice.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Map;

import hosts.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class and stopped after all tests have run. Every submit in the
        // class reaches this one instance.
        server = StubServer.start(new File("stubs/server/version.txt"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String submit(View button) throws InterruptedException {
        // Stores the current toast count, then after the click idles the looper and polls up to
        // 100 times 50 ms, about 5 s, until a new toast appears. If none arrives, the text of the
        // previous toast is returned.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedback() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_yjfk).performClick();
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText content = advice.findViewById(R.id.et_content);
        EditText contact = advice.findViewById(R.id.et_contact);
        TextView count = advice.findViewById(R.id.tv_wordxz);
        View submit = advice.findViewById(R.id.btn_submit);

        content.setText("好用");
        assertEquals("2/280", count.getText().toString());
        // 300 characters are appended but the field keeps only 280, and the counter reads 280/280.
        content.append(new String(new char[300]).replace('\0', '字'));
        assertEquals(280, content.length());
        assertEquals("280/280", count.getText().toString());

        content.setText("");
        assertEquals("说点什么吧!", submit(submit));
        content.setText("希望支持导出");
        assertEquals("联系方式不能为空", submit(submit));
        contact.setText("user@example.com");

        // The server can't be reached: the empty reply counts as a failure.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        assertEquals("提交失败", submit(submit));
        // After a failed submit the screen stays open, so the same form can be sent again.
        assertFalse(advice.isFinishing());
        System.setProperty("http.proxyPort", port);

        assertEquals("提交成功", submit(submit));
        assertTrue(advice.isFinishing());
        Map<String, String> stored = server.advice.get(0);
        assertEquals("希望支持导出", stored.get("advice"));
        assertEquals("user@example.com", stored.get("contact"));
        assertEquals("录音转文字", stored.get("appname"));
        // Besides the two fields the user typed, the server also receives the app name and an
        // apptype of "9".
        assertEquals("9", stored.get("apptype"));
    }
}
