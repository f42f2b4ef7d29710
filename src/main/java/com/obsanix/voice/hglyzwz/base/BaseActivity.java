package com.obsanix.voice.hglyzwz.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the content view from getLayoutRes(), binds the views with ButterKnife, then runs
 * initData() and initListener().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    protected abstract int getLayoutRes();

    protected abstract void initData();

    protected abstract void initListener();
}
