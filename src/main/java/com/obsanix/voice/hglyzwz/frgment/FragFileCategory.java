/*
 * Shows the stored VoiceData records of one type as a newest-first list. The list has
 * pull-to-refresh, a placeholder when it is empty, tap to open a record in ActivityAllRecog and
 * long press to open a bottom dialog. The type is set by newInstance and read back in onCreate,
 * and it selects both the database rows and the broadcast action that triggers a reload. Every
 * reload goes through load, whether it comes from initData, a swipe, a dialog callback or a
 * broadcast. onDestroy drops pending handler work and removes the receiver that initData
 * registered.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.adpater.FileAdapter;
import com.obsanix.voice.hglyzwz.base.BaseFragment;
import com.obsanix.voice.hglyzwz.bdui.ActivityAllRecog;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.view.ButtomDialogView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FragFileCategory extends BaseFragment {
    private static final String ARG_TYPE = "file_type";
    RecyclerView xreyclerview;
    SwipeRefreshLayout swipeRefreshView;
    LinearLayoutManager linearLayoutManager;
    LinearLayout ll_nodata;
    List<VoiceData> mList;
    FileAdapter fileAdapter;
    int type = 0;//1:转写  2录音
    private Intent intent;
    MyBroadCast myBroadCast;
    private Handler mHandler = new Handler();

    ButtomDialogView buttomDialogView;

    /**
     * The type goes into the arguments bundle rather than only a field, so it comes back when the
     * system recreates the fragment.
     */
    public static final Fragment newInstance(int type) {
        FragFileCategory fragFileCategory = new FragFileCategory();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        fragFileCategory.setArguments(bundle);
        return fragFileCategory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must come from newInstance, otherwise getArguments returns
        // null and this line throws.
        type = this.getArguments().getInt(ARG_TYPE);
    }

    @Override
    protected void initData(View view) {
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xreyclerview.setLayoutManager(linearLayoutManager);
        mList = new ArrayList<>();
        fileAdapter = new FileAdapter(getActivity(), mList, type);
        // mList was just created empty, so the count is 0 and this empty adapter is always
        // attached until load swaps in a filled one.
        if (fileAdapter.getItemCount() == 0)
            xreyclerview.setAdapter(fileAdapter);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // First fill of the list; the receiver registered next lets other screens trigger later
        // reloads.
        load();
        registerBroadCast();
    }

    /**
     * mHandler was built on the thread that constructed the fragment, so the query runs later on
     * that thread's looper, and runOnUiThread then updates the views. Each call replaces mList and
     * builds a fresh adapter with its own listener, so the adapter and mList always come from the
     * same query.
     */
    private void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: with type 2 the condition is "type=2 ", so only rows of that type are
                // read, highest id first; type is an int, so nothing else can enter the condition.
                mList = DataSupport.order("id desc").where("type=" + type + " ").find(VoiceData.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result shows the placeholder; the refresh spinner is
                        // stopped on both paths, so a swipe never leaves it spinning.
                        if (mList != null && mList.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                            xreyclerview.setVisibility(View.VISIBLE);
                            fileAdapter = new FileAdapter(getActivity(), mList, type);
                            fileAdapter.setItemClickListener(new FileAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    intent = new Intent(getActivity(), ActivityAllRecog.class);
                                    Bundle bundle = new Bundle();
                                    // The tapped record is passed as a Parcelable under the key
                                    // "voicedata"; position indexes the current mList, which holds
                                    // this adapter's data.
                                    bundle.putParcelable("voicedata", mList.get(position));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void onItemLongClick(int position) {
                                    buttomDialogView = new ButtomDialogView(getActivity(),
                                            mList.get(position), true, true, type);
                                    buttomDialogView.setUpdateFileInterface(new ButtomDialogView.UpdateFileInterface() {
                                        @Override
                                        public void refreshData(String newName, String newPath) {
                                            load();
                                        }
                                    });
                                    buttomDialogView.show();
                                }
                            });
                            xreyclerview.setAdapter(fileAdapter);
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                            xreyclerview.setVisibility(View.GONE);
                        }
                        swipeRefreshView.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending posts keeps a queued query from touching views or getActivity after the
        // fragment is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterBroadCast();
    }

    private void registerBroadCast() {
        myBroadCast = new MyBroadCast(this);
        IntentFilter filter = new IntentFilter();
        // Type 1 listens for the zhuanxie action and every other type for luyin; FragMore sends
        // both after clearing data.
        if (type == 1)
            filter.addAction("com.obsanix.refresh.zhuanxie");
        else
            filter.addAction("com.obsanix.refresh.luyin");
        getActivity().registerReceiver(myBroadCast, filter);
    }

    private void unregisterBroadCast() {
        if (myBroadCast != null)
            getActivity().unregisterReceiver(myBroadCast);
    }

    /**
     * Holds the fragment through a WeakReference, so the registered receiver does not itself keep
     * the fragment reachable.
     */
    private class MyBroadCast extends BroadcastReceiver {
        private final WeakReference<FragFileCategory> mWeakParent;

        public MyBroadCast(FragFileCategory parent) {
            mWeakParent = new WeakReference<FragFileCategory>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are accepted here, though the filter given at registration lets in only
            // one of them.
            if ("com.obsanix.refresh.zhuanxie".equals(action) || "com.obsanix.refresh.luyin".equals(action)) {
                mWeakParent.get().load();
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_filecategory;
    }

    @Override
    protected void initListener() {

    }
}
