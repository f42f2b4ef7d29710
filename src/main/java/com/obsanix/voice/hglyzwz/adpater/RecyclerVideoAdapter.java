/*
 * Backs a RecyclerView of videos: each row shows a Glide-loaded preview, the name, a formatted
 * time and a duration read through one shared MediaMetadataRetriever. Row buttons open the crop
 * screen, rename or delete the video on disk and in the database after a confirm dialog, or share
 * the file; after a successful change the list passed to the constructor is edited in place and
 * the whole adapter refreshed. A parallel list of per-position maps receives thumbnails fetched
 * off the UI thread by loadBitmap, and a static helper finds a MediaStore thumbnail path for a
 * video path in two queries.
 */
package com.obsanix.voice.hglyzwz.adpater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.data.VideoData;
import com.obsanix.voice.hglyzwz.record.VideoCropActivity;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;
import com.obsanix.voice.hglyzwz.util.FileUtils;
import com.obsanix.voice.hglyzwz.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerVideoAdapter extends RecyclerView.Adapter<RecyclerVideoAdapter.ViewHolder> {


    /**
     * Stays null until setItemClickListener is called; row taps are ignored while it is null.
     */
    private OnItemClickListener mItemClickListener;
    Context mCtx;
    /**
     * The caller's list object itself, not a copy, so the rename and delete handlers change what
     * the caller holds.
     */
    List<VideoData> mList;
    LayoutInflater mLayoutInflater;
    /**
     * Carries the launcher-icon placeholder that Glide shows until a preview is loaded.
     */
    RequestOptions requestOptions;
    SimpleDateFormat formatter;
    /**
     * A single retriever is reused for every row. It is only touched from onBindViewHolder on the
     * UI thread, and released when the list lets this adapter go.
     */
    MediaMetadataRetriever mmr;
    /**
     * One map per item, built by initBitmap, whose "image" key holds a Bitmap or null; its indices
     * match mList positions as they were when it was built.
     */
    private List<HashMap<String, Object>> iList;

    public RecyclerVideoAdapter(Context pCtx, List<VideoData> pList) {
        mCtx = pCtx;
        mList = pList;
        mLayoutInflater = LayoutInflater.from(pCtx);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_launcher);
        formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        mmr = new MediaMetadataRetriever();
        // iList is sized from the list as it is at construction time.
        initBitmap(mList);
    }

    /**
     * Replaces iList with a fresh list of the same length as the given one, every "image" entry
     * null until loadBitmap fills it; an empty list gives an empty iList.
     */
    public void initBitmap(List<VideoData> list) {
        iList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("image", null);
            iList.add(map);
        }

    }

    @Override
    public RecyclerVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the row layout's parameters apply, with attachToRoot false
        // because RecyclerView attaches the view itself.
        View view = mLayoutInflater.inflate(R.layout.adpater_video, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerVideoAdapter.ViewHolder viewHolder, final int position) {
        // The listeners below capture this bean, url and position, so each acts on the row as it
        // was when it was bound.
        final VideoData bean = mList.get(position);
        final String url = bean.getPath();

        // A null or empty path gets the launcher icon and no duration label, and skips both the
        // Glide load and the metadata read.
        if (url == null || url.isEmpty()) {
            viewHolder.iv_video.setImageResource(R.mipmap.ic_launcher);
            viewHolder.tv_long.setVisibility(View.GONE);
        } else {
            Glide.with(mCtx)
                    .load(Uri.fromFile(new File(url)))
                    .apply(requestOptions)
                    .into(viewHolder.iv_video);
            viewHolder.tv_long.setVisibility(View.VISIBLE);
            // Runs on the UI thread on every bind, pointing the shared retriever at this file.
            String playTime = getPlayTime(url);
            // A missing duration leaves the label blank; the literal text "null" is treated the
            // same way.
            if (playTime == null || playTime.equals("") || playTime.equals("null")) {
                viewHolder.tv_long.setText("");
            } else {
                viewHolder.tv_long.setText("时长:" + playTime);
            }
        }

        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_time.setText("时间:" + FileUtils.Timedate(formatter, bean.getTime()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks that arrive before a listener is set are dropped.
                if (mItemClickListener == null) return;
                mItemClickListener.onItemClick(position);
            }
        });

        viewHolder.iv_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //裁剪视频
                Intent intent = new Intent(mCtx, VideoCropActivity.class);
                intent.putExtra("mCurrentVideoPath", url);
                mCtx.startActivity(intent);
            }
        });

        viewHolder.tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改视频名称
                final EditText edit = new EditText(mCtx);
                // Strips ".mp4" so the user edits only the base name, and getNewFilePath adds it
                // back: "clip.mp4" becomes "clip" here and "clip.mp4" again on save.
                edit.setText(bean.getName().replace(".mp4", ""));

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCtx).setTitle("修改视频名称").setView(edit)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Names that are empty or only whitespace are rejected; the
                                // trimmed text is used for the file name and the database row
                                // alike.
                                if (edit.getText().toString() != null && !edit.getText().toString().trim().equals("")) {
                                    try {
                                        // The file is renamed first, never over another file,
                                        // and the database row second. The list entry changes
                                        // only when exactly one row was updated.
                                        String newPath = getNewFilePath(bean.getPath(), edit.getText().toString().trim());
                                        // A failed rename throws into the catch below, so the
                                        // database and the list stay untouched and only the toast
                                        // appears.
                                        if (!FileUtils.renameFile(bean.getPath(), newPath)) {
                                            throw new IOException(newPath);
                                        }
                                        int count = DataSqlHelper.updateVideoData(edit.getText().toString().trim(), newPath, bean.getId());
                                        // The list entry at the captured position gets the new
                                        // name and path, and notifyDataSetChanged rebinds the rows
                                        // so their listeners capture the new path.
                                        if (count == 1) {
                                            mList.get(position).setName(edit.getText().toString().trim());
                                            mList.get(position).setPath(newPath);
                                            notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(mCtx, "重命名失败", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mCtx, "视频名称不能为空", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", null);
                alertDialog.create().show();
            }
        });
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除数据
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCtx).setTitle("删除")
                        .setMessage("删除视频（" + bean.getName() + "）后无法恢复，是否删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    //删除文件数据
                                    FileUtils.deleteFile(bean.getPath());
                                    //删除数据库数据
                                    int count = DataSqlHelper.deleteVideoData(bean.getId());
                                    // notifyDataSetChanged, not an item-level notify, makes every
                                    // visible row rebind and capture its shifted position after
                                    // the removal.
                                    if (count == 1) {
                                        mList.remove(position);
                                        notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    // Any exception from the file delete or the database delete
                                    // lands here and leaves the list as it was.
                                    Toast.makeText(mCtx, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", null);
                alertDialog.create().show();
            }
        });
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the path captured at bind time.
                Util.shareSingleFile(mCtx, url);
            }
        });

    }

    private String getNewFilePath(String srcFile, String disName) {
        // Keeps everything up to and including the last '/' and appends the new name plus ".mp4":
        // "/a/b/old.mp4" with "trip" gives "/a/b/trip.mp4", and a path with no '/' gives just
        // "trip.mp4".
        String path = srcFile.substring(0, srcFile.lastIndexOf("/") + 1);
        path = path + disName + ".mp4";
        return path;
    }

    /**
     * The duration comes back in milliseconds and is shown as minutes and seconds, as the crop
     * screen shows it. For example, "83000" gives "01:23" and an hour and a minute "61:00". If
     * setDataSource or extractMetadata throws, the result is null.
     */
    private String getPlayTime(String pUrl) {
        String time = null;
        try {
            mmr.setDataSource(pUrl);
            time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A null duration makes parseLong throw and leaves time null; the millisecond count is
            // narrowed from long to int before formatting.
            time = Util.ComputationTime((int) Long.parseLong(time));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return time;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        try {
            // Frees the shared retriever; an IOException is only logged.
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //设置点击事件的监听
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null stops row taps from being forwarded.
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Follows mList, so a delete shrinks the count.
        return mList.size();
    }

    //创建一个接口
    public interface OnItemClickListener {
        /**
         * Receives the position captured when the tapped row was last bound.
         */
        void onItemClick(int pos);
    }

    /**
     * The fields are package-private so the generated binding can assign them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_video)
        ImageView iv_video;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_crop)
        ImageView iv_crop;
        @BindView(R.id.tv_long)
        TextView tv_long;
        @BindView(R.id.tv_update)
        ImageView tv_update;
        @BindView(R.id.iv_delete)
        ImageView iv_delete;
        @BindView(R.id.iv_share)
        ImageView iv_share;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills each @BindView field from itemView and fails if a required id is missing.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * data is a MediaStore video id handed to the task as its parameter; the MINI_KIND thumbnail
     * is fetched on a background thread and onPostExecute runs on the UI thread, and a null bitmap
     * changes nothing.
     */
    public void loadBitmap(Context context, long data, RecyclerVideoAdapter adapter, int position) {
        new AsyncTask<Long, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Long... params) {
                Log.d("LocalContentAdapter", "开始获取图片：第" + position + "个图片");
                return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), params[0], MediaStore.Images.Thumbnails.MINI_KIND, null);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                Log.d("LocalContentAdapter", "完成获取图片：第" + position + "个图片");
                if (bitmap != null) {
                    // Stores the bitmap only for a position inside iList; with position 5 and an
                    // iList of 3 entries nothing is stored, but the adapter is still refreshed.
                    if (iList != null && iList.size() > position) {
                        iList.get(position).put("image", bitmap);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }.execute(data);

    }

    /**
     * Resolves a file path to its MediaStore video _ID, then that id to a thumbnail file path,
     * using only the first row of each query; it returns null when no video row has exactly this
     * DATA path or when no thumbnail row exists for it.
     */
    public static String queryVideoThumbnailByPath(Context context, String path) {
        // 根据path获取视频id
        int id;
        Cursor videoCursor = query(
                context,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + " = ? ",
                new String[]{path});
        if (videoCursor.moveToFirst()) {
            id = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
        } else {
            // -1 marks "no video row" and ends the lookup before the thumbnail query.
            id = -1;
        }
        // Closed before the second query so only one cursor is open at a time.
        videoCursor.close();
        if (id == -1) {
            return null;
        }

        // 根据视频id获取视频thumbnail
        String thumbPath = null;
        Cursor thumbCursor = query(
                context,
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA},
                MediaStore.Video.Thumbnails.VIDEO_ID + " =  ? ",
                new String[]{String.valueOf(id)});
        if (thumbCursor.moveToFirst()) {
            thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
        thumbCursor.close();

        return thumbPath;
    }

    private static Cursor query(Context context, Uri uri, String[] projection,
                                String selection, String[] selectionArgs) {
        // Uses no sort order, so the first row of a multi-row result is whichever the provider
        // returns first.
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
    }
}
