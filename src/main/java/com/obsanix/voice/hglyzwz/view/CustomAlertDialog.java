/*
 * Two-button confirmation dialog whose views are inflated in the constructor, so the chained
 * setters can run before show(). A button press dismisses the dialog and then calls onLeftBtnClick
 * or onRightBtnClick. Both are empty here and are overridden in a subclass to act. Back presses
 * are ignored.
 */
package com.obsanix.voice.hglyzwz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;

/**
 * 自定义弹框
 *
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private View diView;

    private TextView titleTV;

    private TextView msgTV;

    private Button leftBtn;

    private Button rightBtn;

    public CustomAlertDialog(Context context) {
        super(context, R.style.SW_Dialog);
        this.mContext = context;
        initDialog();
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_custom_alert, null);
        setContentView(v);

        titleTV = v.findViewById(R.id.tv_title);
        msgTV = v.findViewById(R.id.tv_msg);
        leftBtn = v.findViewById(R.id.btn_alert_left);
        rightBtn = v.findViewById(R.id.btn_alert_right);
        diView = v.findViewById(R.id.di_line);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * 设置dialog的标题
     */
    public CustomAlertDialog setCusTitle(int strId) {
        titleTV.setText(strId);
        return this;
    }

    /**
     * 设置dialog的主要内容
     */
    public CustomAlertDialog setMsg(int strId) {
        // The message view is made visible only when a message is set, so a dialog without one
        // keeps the visibility the layout gives it.
        msgTV.setVisibility(View.VISIBLE);
        msgTV.setText(strId);
        return this;
    }

    /**
     * 设置dialog的主要内容
     */
    public CustomAlertDialog setMsg(CharSequence msgStr) {
        msgTV.setVisibility(View.VISIBLE);
        msgTV.setText(msgStr);
        return this;
    }

    /**
     * 设置左侧按钮的文字
     */
    public CustomAlertDialog setLeftBtnText(int strId) {
        leftBtn.setText(strId);
        return this;
    }

    /**
     * 设置右侧按钮的文字
     */
    public CustomAlertDialog setRightBtnText(int strId) {
        rightBtn.setText(strId);
        return this;
    }

    /**
     * 设置左按钮的字体颜色
     */
    public CustomAlertDialog setLeftBtnColor(int textColor) {
        leftBtn.setTextColor(textColor);
        return this;
    }

    /**
     * 设置右按钮的字体颜色
     *
     */
    public CustomAlertDialog setRightBtnColor(int textColor) {
        rightBtn.setTextColor(textColor);
        return this;
    }

    /**
     * 设置左侧按钮是否可见
     */
    public void setLeftButtonVisible(boolean flag) {
        // Hiding the left button also hides the divider between the buttons and gives the right
        // button the btn_dialog_bottom background.
        leftBtn.setVisibility(flag ? View.VISIBLE : View.GONE);
        diView.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (!flag) {
            rightBtn.setBackgroundResource(R.drawable.btn_dialog_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the hook, so a hook that opens another dialog does so after this one
        // has closed.
        switch (v.getId()) {
            case R.id.btn_alert_left:
                this.dismiss();
                onLeftBtnClick();
                break;
            case R.id.btn_alert_right:
                this.dismiss();
                onRightBtnClick();
                break;
            default:
                break;
        }
    }

    /**
     * 提供给使用者重写 (左侧按钮的点击事件)
     */
    public void onLeftBtnClick() {
    }

    /**
     * 提供给使用者重写 (右侧按钮的点击事件)
     */
    public void onRightBtnClick() {
    }

    /**
     * Left empty, which replaces Dialog's default of canceling on back, so the back key never
     * closes this dialog.
     */
    public void onBackPressed() {
    }

}
