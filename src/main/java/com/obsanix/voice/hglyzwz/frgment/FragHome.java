/*
 * Home screen with a title and three image buttons, each starting one activity: local audio, live
 * transcription in ActivityAllRecog, or recording.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseFragment;
import com.obsanix.voice.hglyzwz.bdui.ActivityAllRecog;
import com.obsanix.voice.hglyzwz.ui.LuyinActivity;
import com.obsanix.voice.hglyzwz.ui.MyLocalAudioActivity;

public class FragHome extends BaseFragment {
    TextView tv_title;
    @Override
    protected void initData(View view) {
        tv_title.setText("录音");
    }

    /**
     * Public because FragHome_ViewBinding calls it from the listeners it sets on the three ids;
     * any other id falls through the switch and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_local://本地音频
                startActivity(new Intent(getActivity(), MyLocalAudioActivity.class));
                break;
            case R.id.iv_luyinzx://实时转写
                startActivity(new Intent(getActivity(), ActivityAllRecog.class));
                break;
            case R.id.iv_luyin://录音
                startActivity(new Intent(getActivity(), LuyinActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_home;
    }

    @Override
    protected void initListener() {

    }
}
