package com.obsanix.voice.hglyzwz.record;

import android.support.v7.app.AppCompatActivity;

public class VideoCropActivity extends AppCompatActivity {
}
