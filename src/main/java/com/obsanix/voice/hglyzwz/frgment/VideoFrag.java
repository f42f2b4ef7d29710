/*
 * Lists every stored VideoData row, highest id first, in a vertical RecyclerView, or shows the
 * empty-state layout when there are none. initData sets up the swipe colours and the layout
 * manager, runs the first load, then hooks pull-to-refresh and registers a receiver on the host
 * activity, which onDestroy unregisters. Each load fetches a fresh list, builds a new adapter and
 * click listener over it, and swaps them in. A tap plays the item's path in the TBS player when it
 * is usable, otherwise through an ACTION_VIEW intent.
 */
package com.obsanix.voice.hglyzwz.frgment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.adpater.RecyclerVideoAdapter;
import com.obsanix.voice.hglyzwz.base.BaseFragment;
import com.obsanix.voice.hglyzwz.data.VideoData;
import com.obsanix.voice.hglyzwz.screen.ScreenService;
import com.tencent.smtt.sdk.TbsVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Shows saved VideoData rows newest first, reloading them on pull-to-refresh or when ScreenService
 * broadcasts ACTION_REFRESH_DATA.
 */
public class VideoFrag extends BaseFragment  {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    @BindView(R.id.swipeRefreshView)
    SwipeRefreshLayout swipeRefreshView;
    /**
     * Created once in initData and handed to the RecyclerView again on every non-empty load.
     */
    LinearLayoutManager  linearLayoutManager;
    RecyclerVideoAdapter recyclerVideoAdapter;
    /**
     * Replaced by each startLoad; the click listener reads it at tap time, so positions index into
     * the latest fetched list.
     */
    private List<VideoData> mBeans;
    @Override
    protected int getLayoutRes() {
        return R.layout.frag_video;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View view) {
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,R.color.colorPrimaryDark);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mBeans = new ArrayList<>();
        // Must follow the layout manager's creation, because startLoad passes linearLayoutManager
        // to the RecyclerView.
        startLoad();
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startLoad();
                // The load is synchronous on the UI thread, so the data is already in place when
                // the spinner is hidden.
                swipeRefreshView.setRefreshing(false);
            }
        });



        // A receiver made on an earlier call is reused rather than replaced.
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver(this);
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ScreenService.ACTION_REFRESH_DATA);
        // Registered on the activity, not the view, so it stays live across onDestroyView until
        // onDestroy unregisters it.
        getActivity().registerReceiver(mReceiver, filter);
    }
    private void startLoad() {
        // Fetches all rows sorted by descending id, so with ids 3, 7 and 5 the list order is 7, 5,
        // 3.
        mBeans = DataSupport.order("id desc").find(VideoData.class);
        if (mBeans!=null&&mBeans.size()>0) {
            ll_nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built for each load instead of updating the old one's data.
            recyclerVideoAdapter = new RecyclerVideoAdapter(getActivity(), mBeans);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(recyclerVideoAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.mipmap.list_line));
            // Each load creates a divider but adds it only when none is attached, so repeated
            // refreshes don't stack dividers.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerVideoAdapter.setItemClickListener(new RecyclerVideoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int layoutPosition) {
                    // When this returns false, the code falls back to the system intent below.
                    if (TbsVideo.canUseTbsPlayer(getActivity())) {
                        Bundle data=new Bundle();
                        //传递该参数使用tbs播放器打开
                        data.putInt("screenMode", 0x68);
                        // layoutPosition comes from the adapter built over this same mBeans list.
                        TbsVideo.openVideo(getActivity(),mBeans.get(layoutPosition).getPath(), data);
                    } else {
                        // If the TBS player can't be used, an ACTION_VIEW intent is sent instead.
                        // The MIME type is guessed from the path's extension and is null when the
                        // extension is unknown. With no app to open it, a toast says so.
                        String path = mBeans.get(layoutPosition).getPath();
                        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(path), mimeType);

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "没有可以播放该视频的应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }else {
            // An empty result hides the list rather than clearing the old adapter, so stale rows
            // stay attached but invisible.
            ll_nodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * Called by the receiver when a refresh broadcast arrives; shows the spinner around the same
     * synchronous load used by pull-to-refresh.
     */
    public void startFresh() {
        // Measures with unspecified specs so the layout has a size before its spinner is shown,
        // even if it hasn't been laid out yet.
        swipeRefreshView.measure(0, 0);
        swipeRefreshView.setRefreshing(true);
        startLoad();
        swipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        // lets the adapter go, so it releases its retriever; the next view loads a new one
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mReceiver is null only if initData never ran, in which case nothing was registered.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }
    private MyBroadcastReceiver mReceiver;
    /**
     * Static with a weak parent reference, so the activity-registered receiver does not keep the
     * fragment reachable; broadcasts after the fragment is collected are dropped.
     */
    private static final class MyBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<VideoFrag> mWeakParent;
        public MyBroadcastReceiver(final VideoFrag parent) {
            mWeakParent = new WeakReference<VideoFrag>(parent);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Checks the action again, although the filter registers only this one.
            if (ScreenService.ACTION_REFRESH_DATA.equals(action)) {

                final VideoFrag parent = mWeakParent.get();
                if (parent != null) {
                    parent.startFresh();
                }
            }
        }
    }
}
