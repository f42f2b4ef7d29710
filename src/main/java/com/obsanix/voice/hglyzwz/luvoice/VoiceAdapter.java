package com.obsanix.voice.hglyzwz.luvoice;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.util.Util;

import java.io.File;
import java.util.List;

/**
 * Lists audio files a row each: name, size of the file on disk and length (countTime seconds).
 */
public class VoiceAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoiceData> mList;

    public VoiceAdapter(Context context, List<VoiceData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public VoiceData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voice, parent, false);
        }
        VoiceData data = mList.get(position);
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tv_size = ViewHolderUtil.get(convertView, R.id.tv_size);
        TextView tv_duration = ViewHolderUtil.get(convertView, R.id.tv_duration);
        tv_name.setText(data.getName());
        tv_size.setText(Formatter.formatFileSize(mContext, new File(data.getPath()).length()));
        tv_duration.setText(Util.ComputationTime(data.getCountTime() * 1000));
        return convertView;
    }
}
