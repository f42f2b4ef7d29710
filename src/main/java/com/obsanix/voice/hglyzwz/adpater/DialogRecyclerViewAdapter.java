/*
 * RecyclerView adapter that shows one row per map in the supplied list, putting each map's
 * App.NAME value into the row's tv_name. Row taps are reported by position to an optional
 * listener. The list is held by reference and not copied, so callers that change it must notify
 * the adapter.
 */
package com.obsanix.voice.hglyzwz.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;

import java.util.HashMap;
import java.util.List;

public class DialogRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mCtx;
    OnItemClickListener mItemClickListener;
    List<HashMap<String,String>> mList;
    public DialogRecyclerViewAdapter(Context ctx, List<HashMap<String,String>> mList) {
        this.mCtx = ctx;
        this.mList = mList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_recyclerview_item, parent, false);
        return new ViewHolder(mView);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HashMap<String,String> map = mList.get(position);
        ((ViewHolder) viewHolder).tv_name.setText(map.get(App.NAME));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so a listener set after binding still
                // receives taps; with none set, the tap is ignored.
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
        @BindView(R.id.tv_name)
        TextView tv_name;
        public ViewHolder(View itemView) {
            super(itemView);
            // Fills tv_name through the generated binding class, which throws if the row layout
            // lacks that view.
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    public void setItemClickListener(OnItemClickListener listener){
        this.mItemClickListener=listener;
    }
}
