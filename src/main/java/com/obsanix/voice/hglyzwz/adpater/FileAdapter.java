/*
 * RecyclerView adapter for a list of VoiceData items. Each bind reads the item's path, name and
 * time, formats the file size in KB or M and the time as a date-time string, and picks an icon
 * from the type passed to the constructor. Taps and long presses are passed by position to an
 * optional listener.
 */
package com.obsanix.voice.hglyzwz.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.util.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<VoiceData> mList;
    private OnItemClickListener mItemClickListener;


    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Always prints two decimals, and values below 1 get no leading zero, so 0.5 prints as .50.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Overwritten on every bind and used only inside that bind.
     */
    private File file;
    /**
     * A value of 1 selects the icon_ss_zx icon for every row; any other value selects icon_voice.
     */
    int type;

    public FileAdapter(Context context, List<VoiceData> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.file_item, parent, false);
        return new ViewHolder(mView);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoiceData data = mList.get(position);
        if (data==null)return;
        ViewHolder viewHolder=(ViewHolder)holder;
        String path = data.getPath();
        String name = data.getName();
        file = new File(path);
        String size = "";
        try {
            float fileSize = Util.getFileSize(file);
            float size_kb = fileSize / 1024;
            // Switches to megabytes once the size exceeds 1024 KB. For example, 3145728 gives 3072
            // KB, so size_m is 3 and the label reads 3.00 M, while 2048 reads 2.00 KB. If
            // getFileSize throws, the label stays empty.
            if (size_kb > 1024) {
                float size_m = fileSize * 100 / 1024 / 1024 / 100;
                size = df.format(size_m) + " M";
            } else {
                size = df.format(fileSize * 100 / 1024 / 100) + " KB";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.tv_size.setText(size);
        viewHolder.tv_title.setText(name);

        // stored time is in seconds
        viewHolder.tv_time.setText(sdf.format((long) (Double.parseDouble(data.getTime())*1000)));

        if (type==1){
            viewHolder.iv_type.setImageResource(R.mipmap.icon_ss_zx);
        }else{
            viewHolder.iv_type.setImageResource(R.mipmap.icon_voice);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false when no listener is set, so the long press is not consumed.
                // Returning true otherwise keeps a plain click from also firing.
                if (mItemClickListener==null)return false;
                mItemClickListener.onItemLongClick(position);

                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener==null)return;
                mItemClickListener.onItemClick(position);
            }
        });

    }





    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_size)
        TextView tv_size;
        @BindView(R.id.iv_type)
        ImageView iv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener=itemClickListener;
    }
}
