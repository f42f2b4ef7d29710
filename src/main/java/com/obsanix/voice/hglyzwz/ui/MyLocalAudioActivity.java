package com.obsanix.voice.hglyzwz.ui;

import android.support.v7.app.AppCompatActivity;

public class MyLocalAudioActivity extends AppCompatActivity {
}
