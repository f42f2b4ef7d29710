/*
 * Application subclass that, when the process starts, keeps itself in a static context. It
 * initializes the LitePal database, the X5 web core and the GDT ad SDK, and sets the static ad
 * flag by comparing the current time with a fixed cutoff. The static helpers below (storage path,
 * toasts, default SharedPreferences getters and setters) either read mCtx or take a Context, and
 * the ones that read mCtx work only after onCreate has run. The string constants are shared keys;
 * in the shown code only the preference accessors here and DialogRecyclerViewAdapter's NAME lookup
 * use them.
 */
package com.obsanix.voice.hglyzwz;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.litepal.LitePalApplication;

public class App extends Application {
    /**
     * Set in onCreate. getPath and showToast dereference it and getAppContext returns it, so they
     * need onCreate to have run first.
     */
    public static Context mCtx;

    public static final String PDF_ZHUANHUAN_URL = "pdf_zhuanhuan_url";
    public static final String IS_YHXY = "isYHXY";
    public static final String PDF_TYPE = "pdf_type";
    public static final String REFRESH_HOME_DATA = "com.obsanix.refreshdata";
    public static final String REFRESH_FRAGMENT_DATA = "com.obsanix.refresh.luyin";
    public static final String REFRESH_LATE_DATA = "com.obsanix.refreshlatedata";
    public static final String REFRESH_ZHUANHUANFIEL_DATA = "com.obsanix.refresh.zhuanxie";
    public static final String LZ_MODE = "lzMode";
    public static final String ISLLQ = "isllq";
    public static String TIME = "time";
    public static String WRODS = "word";
    public static final String NAME = "name";
    public static String NMAE = "name";
    public static String IMGE_URL = "image_url";
    public static String FILE_PATH = "file_path";
    public static String IS_LATELY_FRG = "is_Lately_frg";
    public static String FILE_URL = "openfile";
    public static final String IS_OPEN = "isOpenXF";
    /**
     * Decided once per process in onCreate and not persisted.
     */
    public static boolean isShowAd;
    public static final String WEBURL = "url";
    public static final String SEARCH = "search";
    public static final String PINGBI = "pingbi";
    public static String CROP_IMAGE = "CropImage";
    public static final String url = "http://files.example/config/list.txt";
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the static helpers are usable from this point on.
        mCtx = this;
        LitePalApplication.initialize(this);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onViewInitFinished is success");
            }
        });
        // Lets the X5 core download over mobile data as well, not only over Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);


        // Formats the current time in the same layout as the cutoff string, so that between can
        // compare the two digit for digit.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date = sdf.format(new Date());
        String datetime = "2021-03-11 18:00:00";

        // ads are shown only from the given date on
        if (between(date,datetime)){
            isShowAd=true;
        }else{
            isShowAd=false;
        }
        config(this);


    }



    /**
     * Initializes the GDT ad SDK with channel 1 and its mediation tool enabled. It then walks this
     * app's own activities and, for any whose manifest meta-data holds all of the keys id, content
     * and action, logs the name and loads the class with Class.forName, ignoring classes that
     * cannot be found. A NameNotFoundException from the package lookup is only printed, so startup
     * continues.
     */
    void config(Context context) {
        try {
            GDTADManager.getInstance().initWith(context, "YOUR_GDT_APP_ID");
            GlobalSetting.setChannel(1);

            GlobalSetting.setEnableMediationTool(true);
            // 广点通接入自动检测
            String packageName = context.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA|PackageManager.GET_ACTIVITIES);
            if (pi.activities != null) {
                for (ActivityInfo info : pi.activities) {
                    Bundle bundle = info.metaData;
                    if (bundle != null) {
                        if (bundle.containsKey("id") && bundle.containsKey("content") && bundle.containsKey("action")) {
                            Log.e("gdt", info.name);
                            try {
                                Class.forName(info.name);
                            } catch (ClassNotFoundException e) {
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches myPid against the running app processes to find this process's name. Returns null
     * for a null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }


    public static Context getAppContext() {
        return mCtx;
    }

    /**
     * Strips dashes, whitespace and colons from both strings and compares the remaining digits as
     * longs, true when time1 is not earlier than time2. For example, "10-2 3:4" becomes 10234 and
     * "10-2 3:5" becomes 10235, so the call returns false. The numeric order matches time order
     * only when both strings share the same fixed-width layout, and any other character makes
     * Long.valueOf throw NumberFormatException.
     */
    public static boolean between(final String time1, final String time2) {
        final String regex = "[-\\s:]";
        final long t1 = Long.valueOf(time1.replaceAll(regex, ""));
        final long t2 = Long.valueOf(time2.replaceAll(regex, ""));
        return t1 >= t2;
    }

    /**
     * Returns a directory path that ends in a separator: /sjlyzwz/, plus path and a separator when
     * path is non-empty. It is placed under the external files directory when external storage is
     * mounted, otherwise under the internal files directory; for example, "rec" gives
     * <externalFilesDir>/sjlyzwz/rec/. The directory is created if missing.
     */
    public static String getPath(String path) {
        String mSavePath = File.separator + "sjlyzwz" + File.separator;

        if (path != null && !path.equals("")) {
            mSavePath = mSavePath + path + File.separator;
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mSavePath = mCtx.getExternalFilesDir(null) + mSavePath;
        } else {
            mSavePath = mCtx.getFilesDir() + mSavePath;
        }
        File file = new File(mSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mSavePath;
    }

    /**
     * The activity needs a framework action bar, because getActionBar returns null otherwise and
     * the next line would throw.
     */
    public static void initActionBar(Activity activity, String title) {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
    }

    public static void showToast(String msg) {
        Toast.makeText(mCtx.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShow(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The getters and setters below all share the default preferences file. The setters use
     * commit, which writes synchronously on the calling thread.
     */
    public static SharedPreferences getSharedPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPDFZhuanHuanUrl(Context context){
        return getSharedPrefs(context).getString(PDF_ZHUANHUAN_URL, "");
    }
    public static void setPDFZhuanHuanUrl(Context context,String zhuanHuanUrl){
        getSharedPrefs(context).edit().putString(PDF_ZHUANHUAN_URL, zhuanHuanUrl).commit();
    }


    public static boolean getIsopenXF(Context context) {
        // Defaults to true until the key has been written.
        return getSharedPrefs(context).getBoolean(IS_OPEN, true);
    }

    public static void setIsopenXF(Context context, boolean isOpen) {
        getSharedPrefs(context).edit().putBoolean(IS_OPEN, isOpen).commit();
    }

    public static int getLzMode(Context context) {
        // Defaults to 1 until the key has been written.
        return getSharedPrefs(context).getInt(LZ_MODE, 1);
    }

    public static void setLzMode(Context context, int LzMode) {
        getSharedPrefs(context).edit().putInt(LZ_MODE, LzMode).commit();
    }

    public static boolean getYHXY(Context context) {
        return getSharedPrefs(context).getBoolean(IS_YHXY, false);
    }

    public static void setYHXY(Context context, boolean YHXY) {
        getSharedPrefs(context).edit().putBoolean(IS_YHXY, YHXY).commit();
    }





}
