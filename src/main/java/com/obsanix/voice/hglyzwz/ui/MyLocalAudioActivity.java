/*
 * Lists the device's audio files from MediaStore and opens the tapped one in ActivityAllRecog.
 * initData queries each file's name, path and duration, turns every row into a VoiceData in mList,
 * and shows either the list or the empty view. initListener reads mList by the tapped position, so
 * the list and the adapter must keep the same order. The query runs once, on the calling thread,
 * with no sort order, so rows come in the provider's order.
 */
package com.obsanix.voice.hglyzwz.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.base.BaseActivity;
import com.obsanix.voice.hglyzwz.bdui.ActivityAllRecog;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.luvoice.VoiceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音频: the audio files the media store holds. A tap plays the file in ActivityAllRecog as an
 * unsaved VoiceData.
 */
public class MyLocalAudioActivity extends BaseActivity {
    TextView tv_title;
    ListView lv_audio;
    LinearLayout ll_nodata;
    /**
     * Filled once by initData; index i is row i of the adapter.
     */
    List<VoiceData> mList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.act_local_audio;
    }

    @Override
    protected void initData() {
        tv_title = findViewById(R.id.tv_title);
        lv_audio = findViewById(R.id.lv_audio);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_title.setText("本地音频");
        // The cursor columns follow this projection: 0 is the display name, 1 the file path, 2 the
        // duration.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION}, null, null, null);
        // query can return null, and then the list stays empty and the empty view shows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VoiceData data = new VoiceData();
                data.setName(cursor.getString(0));
                data.setPath(cursor.getString(1));
                // the media store gives milliseconds, countTime holds seconds
                data.setCountTime(cursor.getInt(2) / 1000);
                mList.add(data);
            }
            cursor.close();
        }
        // With no rows the adapter is never set and the list is hidden, so no tap reaches the item
        // listener.
        if (mList.size() > 0) {
            lv_audio.setAdapter(new VoiceAdapter(this, mList));
        } else {
            lv_audio.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_audio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyLocalAudioActivity.this, ActivityAllRecog.class);
                Bundle bundle = new Bundle();
                // The file goes under the key "voicedata", the same key used when a saved
                // transcript in the file list is opened.
                bundle.putParcelable("voicedata", mList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
