/*
 * Shows the about screen. initData sets the title and fills the version label from the installed
 * package's versionName. onClick handles the two wired views: the return icon closes the screen,
 * and the terms text opens WebviewActivity with a page address.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    TextView tv_version;
    TextView tv_title;

    @Override
    protected void initData() {
        tv_title.setText("关于");
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for no extra package details. If the lookup throws
            // NameNotFoundException, the version label keeps its layout text.
            packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            tv_version.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_fwxy:
                Intent intent=new Intent(this,WebviewActivity.class);
                // The page address travels under the extra key "url".
                intent.putExtra("url","http://www.app-host.example/yingsi.jsp");
                startActivity(intent);
                break;
        }
    }
    @Override
    public int getLayoutRes() {
        return R.layout.act_about;
    }
}
