/*
 * Settings screen that clears stored recordings, opens feedback, about, store rating and share
 * actions, and checks for a newer version. Clicks arrive through onClick. Clearing deletes all
 * VoiceData rows and everything under the app path, then broadcasts both refresh actions so the
 * list fragments reload. The version check runs on a GetSoftVersion thread that stores the fetched
 * fields, compares versions and sends a code to mHandler. handleMessage then shows the update
 * dialog or a message on the main thread.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseFragment;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.ui.AboutActivity;
import com.obsanix.voice.hglyzwz.ui.AdviceActivity;
import com.obsanix.voice.hglyzwz.util.NetUtils;
import com.obsanix.voice.hglyzwz.view.CustomAlertDialog;

import java.io.File;

import org.litepal.crud.DataSupport;

public class FragMore extends BaseFragment implements View.OnClickListener {
    public static final String ARG_PLANET_NUMBER = "planet_number";
    public static final String IS_HISTROY = "ishistory";
    LinearLayout ll_pj;
    TextView tv_title;
    View rootView;
    Intent intent;
    String path = null;
    /**
     * result is reused for every luyin broadcast; sendUpdateData only sets its action, so it
     * carries no extras.
     */
    final Intent result = new Intent();
    /**
     * Built without a Looper argument, so it belongs to the thread that constructs the fragment,
     * and messages from GetSoftVersion are handled there. Code 4 means a newer version exists and
     * 7 means the installed one is current.
     */
    private Handler mHandler = new Handler() {
        ProgressDialog progressDialog;

        @Override
        public void handleMessage(Message msg) {
            // The check may end after the user has left this screen: then there is no one to tell.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 4://应用中心版本获取需要更新
                    // current_version and version were set by GetSoftVersion before it sent code
                    // 4.
                    updateVersion(current_version, version);
                    break;
                case 7://当前是新版本
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "您的版本已经是最新版本", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private String[] versionInfo;
    private String URL;
    private String version = "";
    private String current_version = "";
    private String txtcontent;
    private String isOpenCp;

    @Override
    protected void initData(View view) {
        tv_title.setText("我的");
        // path is the root that deleteCache later removes recursively.
        path = App.getPath(null);
        // App.isShowAd gates both this rating row and whether onClick runs a real version check.
        if (App.isShowAd) {
            ll_pj.setVisibility(View.VISIBLE);
        } else {
            ll_pj.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any result message the version thread posts after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Depth first: children go first because File.delete only removes an empty directory; the
     * final delete then removes the emptied directory, or returns false for a file already deleted
     * above.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    private void deleteCache() {
        new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                .setMessage("清除录音和转写记录后，将无法恢复，是否清除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(path);
                        // A missing root is reported as already cleaned, and the database rows are
                        // then left in place.
                        if (file.exists()) {
                            try {
                                // Rows are removed before the files, so if file deletion throws,
                                // the database is already empty when the failure toast shows.
                                DataSupport.deleteAll(VoiceData.class);
                                deleteFile(file);
                                sendUpdateData();
                                Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "清理失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "已经清理完成", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消",null).create().show();
    }


    private void sendUpdateData() {
        // These two actions match the filters FragFileCategory registers: luyin for types other
        // than 1, zhuanxie for type 1, so both lists reload and show their empty state.
        result.setAction("com.obsanix.refresh.luyin");
        getActivity().sendBroadcast(result);
        getActivity().sendBroadcast(new Intent("com.obsanix.refresh.zhuanxie"));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_qchc://清除缓存
                deleteCache();
                break;
            case R.id.rl_yjfk://意见反馈
                startActivity(new Intent(getActivity(), AdviceActivity.class));
                break;
            case R.id.rl_about://关于我们
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_pingjia://评价我们
                // Opens this app's own store page through the market scheme, using the package
                // name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getApplicationInfo().packageName)));
                break;
            case R.id.rl_share://邀请好友,
                shareMsg(getActivity(), getString(R.string.app_name), "分享", getString(R.string.app_share), null);
                break;
            case R.id.rl_checknew://检查新版本,
                // Without App.isShowAd the server is never contacted and the answer is always that
                // the version is current.
                if (App.isShowAd) {
                    new GetSoftVersion().start();
                } else {
                    Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * 调用系统分享api分享文字和图片
     *
     * @param context
     * @param dialogTitle 分享的dialog的title
     * @param subject     分享的主题
     * @param content     分享的内容
     * @param imgPath     分享的图片路径
     */
    public void shareMsg(Context context, String dialogTitle, String subject, String content, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/*");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        // The text goes into both sms_body and EXTRA_TEXT, so messaging apps and generic share
        // targets each find it.
        intent.putExtra("sms_body", content); // 分享的内容
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);// 主题
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // NEW_TASK lets the chooser start even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, dialogTitle));
    }

    private void updateVersion(String current_version, final String version) {
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity()) {
            @Override
            public void onRightBtnClick() {
                super.onRightBtnClick();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // URL holds the second field of the fetched version info.
                intent.setData(Uri.parse(URL));
                startActivity(intent);
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        // txtcontent holds update notes separated by ';', and each ';' gets a line break after it,
        // e.g. "a;b" becomes "a;\r\nb".
        dialog.setMsg("当前版本:" + current_version + ", 有新版本:" + version + ", 是否更新？\r\n \r\n更新内容:\r\n"+txtcontent.replace(";",";\r\n"));
        dialog.show();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_more;
    }

    @Override
    protected void initListener() {
    }

    /**
     * Runs the network fetch off the main thread; results reach the screen only through mHandler
     * codes 4 and 7.
     */
    private class GetSoftVersion extends Thread {
        @Override
        public void run() {
            // 如果服务器上的版本号和本地的版本号不一致，则升级
            Looper.prepare();
            // A missing Result key or a Result of "0" ends the check with no message, so the user
            // sees nothing.
            Bundle versionlist = NetUtils.getSoftVersion("http://updates.example/videoxml/version.txt");
            if (versionlist != null && versionlist.containsKey("Result")) {
                if (versionlist.getString("Result").equals("0")) {
                    return;
                } else {
                    // Field order in versionInfo: [0] version, [1] download address, [2] notes,
                    // optional [3]. These fields are written on this thread and read later by
                    // handleMessage and updateVersion.
                    versionInfo = versionlist.getStringArray("versionInfo");
                    URL = versionInfo[1];
                    version = versionInfo[0];
                    txtcontent = versionInfo[2];
                    if (versionInfo.length > 3) {
                        isOpenCp = versionInfo[3];
                    }
                    PackageManager pm = App.getAppContext().getPackageManager();  //获得PackageManager对象
                    PackageInfo pi = null;
                    try {
                        pi = pm.getPackageInfo(App.getAppContext().getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    current_version = pi.versionName;  //获得版本名
                    // Versions are split on dots and compared part by part: major, then minor,
                    // then patch.
                    String currents[] = current_version.split("\\.");
                    String news[] = version.split("\\.");
                    // A part of the installed version that is not a number counts as 0.
                    int current0 = 0;
                    try {
                        current0 = Integer.valueOf(currents[0]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    int current1 = 0;
                    try {
                        current1 = Integer.valueOf(currents[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    int current2 = 0;
                    try {
                        current2 = Integer.valueOf(currents[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Example: installed 1.2.3 against server 1.3.0: the majors tie, and 2 < 3 on
                    // the minor part sends 4, which shows the update dialog. Against server 1.2.3
                    // every part ties, so the patch test sends 7.
                    if (current0 < Integer.valueOf(news[0])) {
                        mHandler.sendEmptyMessage(4);
                        return;
                    }
                    if (current0 > Integer.valueOf(news[0])) {
                        return;
                    }
                    if (current1 < Integer.valueOf(news[1])) {
                        mHandler.sendEmptyMessage(4);
                        return;
                    }
                    if (current1 > Integer.valueOf(news[1])) {
                        return;
                    }
                    // Only a full tie or a newer installed patch reaches code 7; an installed
                    // version ahead on major or minor returns with no message.
                    if (current2 >= Integer.valueOf(news[2])) {
                        mHandler.sendEmptyMessage(7);
                        return;
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                }
            }
            // Nothing runs on this thread's looper, so it is quit first: loop() returns at once and
            // the thread ends.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

}
