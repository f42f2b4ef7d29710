/*
 * Hosts the app's four-tab shell: BottomBar swaps a fragment into fl_container for each tab. On
 * startup it requests any runtime permissions not yet granted and, when App.isShowAd is set, loads
 * a banner ad into bannerContainer. The activity is the banner's own listener, so it shows the
 * container when an ad arrives and hides it when the ad is closed. The back key opens a
 * confirmation dialog instead of leaving directly.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseActivity;
import com.obsanix.voice.hglyzwz.frgment.FragFile;
import com.obsanix.voice.hglyzwz.frgment.FragHome;
import com.obsanix.voice.hglyzwz.frgment.FragMore;
import com.obsanix.voice.hglyzwz.frgment.ScreenFrag;
import com.obsanix.voice.hglyzwz.view.BottomBar;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements UnifiedBannerADListener
{
    @BindView(R.id.bottom_bar)
    BottomBar bottomBar;


    ViewGroup bannerContainer;

    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101;

    @Override
    public int getLayoutRes()
    {
        return R.layout.activity_main;
    }

    @Override
    protected void initData()
    {
        // Colours, container and items are configured first and build() is called last; the tab
        // order follows the order of the addItem calls.
        bottomBar.setContainer(R.id.fl_container)
                .setTitleBeforeAndAfterColor("#999999","#0189f4")
                .addItem(FragHome.class,"录音",R.mipmap.item1_before,R.mipmap.item1_after)
                .addItem(ScreenFrag.class,"录屏",R.mipmap.item2_before,R.mipmap.item2_after)
                .addItem(FragFile.class,"文件",R.mipmap.item3_before,R.mipmap.item3_after)
                .addItem(FragMore.class,"我的",R.mipmap.item4_before,R.mipmap.item4_after)
                .build();
        initPermission();
        if (App.isShowAd)
            getBanner().loadAD();
    }

    @Override
    protected void initListener()
    {

    }
    /**
     * 获取6.0的权限
     */
    private void initPermission()
    {

        // Only the entries that are not yet granted are requested below.
        String permissions[] = {Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions)
        {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm))
            {
                toApplyList.add(perm);
                //进入到这里代表没有权限.
            }
        }
        // The array is sized to the list so that toArray fills it, instead of allocating a new
        // one.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty())
        {
            // The request is skipped when nothing is missing, so no system prompt appears if
            // everything is already granted.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner holds this activity as its listener.
        if (bv != null)
        {
            bv.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishing happens only on the positive button; the negative button has no
                // listener and just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("是否退出应用？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                // Consuming the key stops the default back handling from finishing the activity
                // behind the dialog.
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * banner初始化
     *
     */
    UnifiedBannerView bv;

    /**
     * Creates the banner once and returns the same instance on later calls, so repeated loads do
     * not add a second view to the container.
     */
    private UnifiedBannerView getBanner()
    {
        if (bv != null)
        {
            return bv;
        }
        if (bv != null)
        {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        // Passing this makes the activity receive the onAD callbacks below.
        this.bv = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", this);
        bannerContainer.addView(this.bv, getUnifiedBannerLayoutParams());
        return this.bv;
    }


    /**
     * The banner fills the screen width with a 6.4:1 ratio; a 1080-pixel-wide screen gives a
     * height of round(1080 / 6.4) = round(168.75) = 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams()
    {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                                            Math.round(screenSize.x / 6.4F));
    }


    @Override
    public void onADReceive()
    {
        // The container stays in its layout visibility until an ad arrives, so no blank strip is
        // shown before then.
        if (bannerContainer != null)
            bannerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADExposure()
    {

    }

    @Override
    public void onADClosed()
    {
        if (bannerContainer != null)
            bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onADClicked()
    {

    }

    @Override
    public void onADLeftApplication()
    {

    }

    @Override
    public void onADOpenOverlay()
    {

    }

    @Override
    public void onADCloseOverlay()
    {

    }

    @Override
    public void onNoAD(AdError adError)
    {

    }

  
}
