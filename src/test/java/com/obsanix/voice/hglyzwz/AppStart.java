/*
 * Boots the app under Robolectric and dumps its launch screen. The class-level hooks start a local
 * server from a version file before the test and stop it afterwards. start finds the launcher
 * activity through the package manager, brings it to the resumed state, runs the main looper's
 * queued work, then walks the view tree for text and draws the root view into a PNG. Results go to
 * standard output and target/start.png.
 */
package com.obsanix.voice.hglyzwz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import hosts.StubServer;

/**
 * The start (README): Robolectric, the app's host, runs App.onCreate and launches the manifest's
 * launcher activity, then prints the texts on its screen and saves a screenshot to
 * target/start.png. It asserts nothing and is not part of the test run. The stand-in server
 * (stubs/server) runs for the whole start, with the JVM's HTTP proxy pointed at it, so the app's
 * URLs reach it; its version file is stubs/server/version.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The relative path resolves against the working directory, so the run must start from the
        // module root.
        server = StubServer.start(new File("stubs/server/version.txt"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app, so get(0) is its own launcher activity; it
        // throws when the manifest declares none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is attached
        // before the looper is idled.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs what startup posted to the main looper, so the screen reflects it before it is
        // read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName() + " shows:");
        print(root);
        // The bitmap takes the decor view's laid-out size; a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG ignores the quality value; the call just requires one.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/start.png");
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with its whole subtree, and children are visited
        // in order, depth first.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
