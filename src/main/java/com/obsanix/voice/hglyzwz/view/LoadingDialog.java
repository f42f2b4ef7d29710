/*
 * Loading dialog: the constructor inflates the layout and starts a rotation on its image right
 * away, so the image is already spinning when show() is called. Nothing here stops the animation.
 */
package com.obsanix.voice.hglyzwz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.obsanix.voice.hglyzwz.R;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private ImageView personal_show_loading_img;

    public LoadingDialog(Context context) {
        super(context, R.style.SW_Dialog);
        this.mContext = context;
        initDialog();
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_view, null);
        setContentView(v);
        personal_show_loading_img = v.findViewById(R.id.personal_show_loading_img);
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_center_rotate);
        // Makes the rotation run at constant speed, replacing any interpolator set in the
        // animation resource.
        animation.setInterpolator(new LinearInterpolator());
        personal_show_loading_img.startAnimation(animation);// 开始动画
    }
}
