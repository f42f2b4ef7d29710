/*
 * Records the screen in one or more segments and joins them into one MP4 when recording ends.
 * Other components drive it with started-service intents whose action names all share one prefix.
 * A start obtains a MediaProjection and begins a RecordMediator segment. A pause ends that segment
 * and adds its file to videoList. A stop queues the last segment and merges the list into the
 * first segment's path with mp4parser. It then stores the result through DataSqlHelper and
 * broadcasts the change. Status and elapsed time go out as broadcasts, and an optional overlay
 * lets the user drag it, pause, resume or end.
 */
package com.obsanix.voice.hglyzwz.screen;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.obsanix.voice.hglyzwz.App;
import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class ScreenService extends Service {
    /**
     * Every action and extra name below is this path with a suffix. It is read once when the class
     * loads, so App.getAppContext() must already return a context by then.
     */
    private static final String BASE =
            App.getAppContext().getPackageCodePath();
    public static final String ACTION_START = BASE + "ACTION_START";
    public static final String ACTION_STOP = BASE + "ACTION_STOP";
    public static final String ACTION_PAUSE = BASE + "ACTION_PAUSE";
    public static final String EXTRA_QUERY_TIME =  BASE + "EXTRA_QUERY_TIME";
    public static final String ACTION_QUERY_STATUS = BASE + "ACTION_QUERY_STATUS";
    public static final String EXTRA_QUERY_RESULT_RECORDING = BASE + "EXTRA_QUERY_RESULT_RECORDING";
    public static final String EXTRA_QUERY_RESULT_RECORDING_VIDEO = BASE + "EXTRA_QUERY_RESULT_RECORDING_VIDEO";

    public static final String ACTION_QUERY_STATUS_RESULT = BASE + "ACTION_QUERY_STATUS_RESULT";
    public static final String ACTION_QUERY_STATUS_RESULT_TIME = BASE + "ACTION_QUERY_STATUS_RESULT_TIME";
    public static final String ACTION_REFRESH_DATA = BASE + "ACTION_REFRESH_DATA";
    public static final String EXTRA_RESULT_CODE = BASE + "EXTRA_RESULT_CODE";
    public static final String ACTION_STOP_UPDATE_TIME = BASE + "ACTION_STOP_UPDATE_TIME";
    public static final String ACTION_START_UPDATE_TIME = BASE + "ACTION_START_UPDATE_TIME";

    /**
     * A static lock, so calls to startRecord on any instance never run at the same time.
     */
    private static Object sSync = new Object();
    private RecordMediator mRecordMediator;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private WindowManager.LayoutParams param;
    private View mLayout;
    private WindowManager mWindowManager;
    Intent result,timeResult;
    /**
     * Starts true, so per-second time broadcasts go out only after an ACTION_START_UPDATE_TIME
     * command.
     */
    private boolean isStopTimeUpdate = true;
    /**
     * mSavePath is the current segment's file. mSavePathOne is the first segment's path, used as
     * the merge target, and is later replaced by the merge result or null.
     */
    private String mSavePath;
    private String mSavePathOne;
    /**
     * The first start intent is kept, so the overlay's resume button can call startRecord again
     * with the same consent data.
     */
    Intent mCaptureIntent;
    /**
     * While true, the tick does not schedule itself again.
     */
    private boolean isPause;
    /**
     * Segment paths in recording order, which is also the order they are joined in.
     */
    ArrayList<String> videoList = new ArrayList<>();
    /**
     * Elapsed seconds across all segments. It is reset only by the overlay's end button.
     */
    private int time = 0;
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    private TextView tv_time;
    private LinearLayout ll_end;

    private ImageView img_record;

    private LinearLayout ll_record;
    WindowManager.LayoutParams wmParams;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Created on the thread that builds the service, so the tick runs there and may touch the
     * overlay's views.
     */
    Handler handler = new Handler();
    /**
     * Ticks once a second. It blinks the record icon, counts elapsed seconds in time and shows
     * them as mm:ss, formatted in UTC so the device's zone can't shift the minutes. For example,
     * 75 seconds becomes 75000 ms, shown as "01:15". Minutes wrap after an hour, so 3661 seconds
     * shows as "01:01".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // img_record stays null when no overlay was created, so the blink is skipped.
            if(img_record!=null) {
                if (img_record.getVisibility() == View.VISIBLE) {
                    img_record.setVisibility(View.INVISIBLE);
                } else {
                    img_record.setVisibility(View.VISIBLE);
                }
            }
            time = time+1;
            if(tv_time!=null)
            tv_time.setText(formatter.format(time * 1000));
            if(!isStopTimeUpdate)
            updateStatusTime(time);
            if(!isPause)
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a null action, which matches no branch and does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_START.equals(action)) {
            startRecord(intent);
            // Each start posts its own first tick a second later.
            handler.postDelayed(runnable, 1000);
            // The overlay is built only when App.getIsopenXF(this) is true and no overlay exists
            // yet, so a resume does not add a second one.
            if(App.getIsopenXF(this) && mLayout == null){
                createFloatView();
            }
        } else if (ACTION_STOP.equals(action)) {
            // Merges and stops the service first, then broadcasts that recording has ended.
            stopRecord(true);
            updateStatus(false,false);
        } else if(ACTION_QUERY_STATUS.equals(action)){
            Intent query = new Intent();
            query.setAction(ACTION_QUERY_STATUS_RESULT);
            // Nothing is broadcast when no segment was ever started. A reply always reports the
            // pause flag as false.
            if(mRecordMediator != null){
                query.putExtra(EXTRA_QUERY_RESULT_RECORDING,mRecordMediator.isRecording());
                query.putExtra(ACTION_PAUSE,false);
                sendBroadcast(query);
            }
        }else if(ACTION_PAUSE.equals(action)){
            // Ends the current segment and queues its file without merging, so a later start can
            // add another segment. The tick stops, so the count freezes until that start.
            handler.removeCallbacks(runnable);
            stopRecord(false);
            updateStatus(false,true);
        }else if(ACTION_STOP_UPDATE_TIME.equals(action)){
            isStopTimeUpdate = true;
        }else if(ACTION_START_UPDATE_TIME.equals(action)){
            isStopTimeUpdate = false;
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Tells listeners whether recording is running or paused. It is skipped when no RecordMediator
     * has been created.
     */
    private void updateStatus(boolean isDoing,boolean isPause) {
        result = new Intent();
        result.setAction(ACTION_QUERY_STATUS_RESULT);
        if (mRecordMediator != null) {
            result.putExtra(ACTION_PAUSE, isPause);
            result.putExtra(EXTRA_QUERY_RESULT_RECORDING, isDoing);
            sendBroadcast(result);
        }
    }

    /**
     * Sends the elapsed seconds as a long extra.
     */
    private void updateStatusTime(long time) {
        timeResult = new Intent();
        timeResult.setAction(ACTION_QUERY_STATUS_RESULT_TIME);
        timeResult.putExtra(EXTRA_QUERY_TIME,time);
        sendBroadcast(timeResult);
    }

    /**
     * Tells listeners that a new saved video has been added to the database.
     */
    private void updateScreenData(){
        Intent update = new Intent();
        update.setAction(ACTION_REFRESH_DATA);
        sendBroadcast(update);
    }
    /**
     * The first call remembers url as mSavePathOne, which later becomes the merge target path.
     * Every call appends mSavePath, the current segment's file, not url, unless it is queued
     * already (a pause in the float window queues it before the end does). A null url starts a
     * fresh list.
     */
    private void queueSegment(String url){
        if(url==null){
            videoList = new ArrayList<>();
        }
        if(videoList.contains(mSavePath)) return;
        // Worked case: start records A, pause queues A and sets mSavePathOne to A, and resume
        // records B. Stop then queues B, so the list is [A, B] and the merge writes to A's path.
        if(mSavePathOne==null||mSavePathOne.equals("")){
            mSavePathOne = url;
            videoList.add(mSavePath);//中间断开会改变
        }else{
            videoList.add(mSavePath);
        }
    }
    /**
     * Returns null for a null list, any exception or a failed rename. A single path is returned as
     * is, with no copy and no delete.
     */
    public static String mergeVideo(ArrayList<String> videoPaths, File targetFile){
        if(videoPaths==null){
            return null;
        }

        if(videoPaths.size() == 1){
            return videoPaths.get(0);
        }

        FileOutputStream fos = null;
        FileChannel fc = null;
        List<DataSource> sources = new ArrayList<>();
        try {
            List<Movie> videoMovies = new ArrayList<>();
            //遍历文件, each through a source that is closed once the merge is done
            for(String videoPath: videoPaths){
                // Each source is kept in sources so the finally block can close it, even when a
                // later parse fails.
                sources.add(new FileDataSourceImpl(videoPath));
                videoMovies.add(MovieCreator.build(sources.get(sources.size() - 1)));
            }

            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();

            // Tracks are sorted by MP4 handler type: "soun" for audio and "vide" for video. Tracks
            // of any other type are dropped.
            for(Movie movie: videoMovies){
                for(Track track:movie.getTracks()){
                    if("soun".equals(track.getHandler())){
                        audioTracks.add(track);
                    }
                    if("vide".equals(track.getHandler())){
                        videoTracks.add(track);
                    }
                }
            }

            Movie result = new Movie();
            // AppendTrack joins one kind's samples in list order, so the segments play back to
            // back. A kind that no segment has is left out of the result.
            if(audioTracks.size()>0){
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if(videoTracks.size()>0){
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            //合并后的mp4
            Container out = new DefaultMp4Builder().build(result);

            // Written to a temporary file first: the target is the first segment, which the merge
            // still reads, and the segments are deleted only once the merged file is whole.
            File temp = new File(targetFile.getPath() + ".tmp");
            fos = new FileOutputStream(temp);
            fc = fos.getChannel();
            out.writeContainer(fc);

            // Closed here so the temporary file is complete before the segments are deleted and it
            // is renamed.
            fc.close();
            fos.close();

            //删除原来的视频文件
            for (String videoPath : videoPaths) {
                File fileOld = new File(videoPath);
                if(fileOld.exists()){
                    fileOld.delete();
                }
            }

            //保存合并后的mp4
            if (targetFile.exists()) {
                targetFile.delete();
            }
            if (temp.renameTo(targetFile)) {
                return targetFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The sources are closed on both success and failure. Closing fc and fos a second time
            // after the normal path does nothing.
            for (DataSource source : sources) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fc != null){
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after an exception or a failed rename.
        return null;
    }
    @SuppressLint("WrongConstant")
    private void startRecord(Intent intent) {
        synchronized (sSync) {
            // The result code comes from the extra and defaults to 0 when it is absent.
            int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0);
            if(mCaptureIntent==null){
                mCaptureIntent = intent;
            }
            // The projection is obtained once from the user's consent result and reused by every
            // later segment.
            if(mediaProjection == null){
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, intent);
            }
           // Each segment gets a new RecordMediator, configured before it starts. The path it
           // reports afterward becomes the current segment's file.
           mRecordMediator = new RecordMediator(null,null,null,mediaProjection);
             mRecordMediator.config();
             mRecordMediator.startRecord();
             mSavePath = mRecordMediator.getVideoPath();
            updateStatus(true,false);
        }
    }
    /**
     * Only stops the current segment. The caller queues the file and halts the tick.
     */
    private void pauseRecord(){
        if (mRecordMediator != null)

            mRecordMediator.stopRecord();
    }
    /**
     * When isFinish is false, this only stops and queues the segment. When true, it merges all
     * queued segments into the first segment's path, saves the result on success, tells the user
     * whether it was saved, removes the overlay and stops the service.
     */
    private void stopRecord(boolean isFinish) {

        if (mRecordMediator != null) {
            mRecordMediator.stopRecord();
        }
        // The segment is queued on both pause and finish. If it was already queued, it is not
        // added twice.
        queueSegment(mSavePath);

        if(isFinish){
            // The merge result replaces mSavePathOne. When the merge fails, it becomes null, and
            // the list and mSavePath are left as they were.
            File video = new File(mSavePathOne);
            mSavePathOne = mergeVideo(videoList,video);
            if(mSavePathOne!=null){
                mSavePath = null;
                videoList.clear();
                videoList = null;
                saveScreenData(mSavePathOne);
                updateScreenData();
            }
            // The overlay is removed only when one was added.
            if(mWindowManager!=null&&mLayout!=null){
                mWindowManager.removeView(mLayout);
            }
            // Stopping the service leads to onDestroy, which releases the projection. The message
            // shown afterward depends on whether the merge returned a path.
            stopSelf();
            Toast.makeText(this,mSavePathOne!=null?"录制完成":"录制失败",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the file name, which is the text after the last '/', together with the full path.
     * Example: "/x/rec/v1.mp4" is stored as name "v1.mp4". With no '/', lastIndexOf gives -1 and
     * the whole string becomes the name.
     */
    private void saveScreenData(String url){
        if(url!=null&&!url.equals("")) {
            int index = url.lastIndexOf("/");
            if (index < url.length()) {
                index = index + 1;
                String name = url.substring(index, url.length());
                DataSqlHelper.addVideoData(name, url);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a segment that is still running, for example when the system destroys the service
        // without a stop command.
        if (mRecordMediator != null && mRecordMediator.isRecording())
            mRecordMediator.stopRecord();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        mSavePathOne = null;
        // Removing the tick stops the blinking, and the icon is left visible.
        handler.removeCallbacks(runnable);
        if(img_record!=null)
        img_record.setVisibility(View.VISIBLE);
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY needs API level 26 and the app's draw-over-other-apps
        // permission.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //调整悬浮窗口至左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;
        //设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Inflated with no parent, so the WindowManager parameters set the size.
        mLayout = LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_float, null);
        tv_time = mLayout.findViewById(R.id.tv_time);
        ll_end = mLayout.findViewById(R.id.ll_end);
        img_record = mLayout.findViewById(R.id.img_record);
        ll_record = mLayout.findViewById(R.id.ll_record);
        try {
            // When adding the view fails, the error is ignored and the listeners below are still
            // attached.
            mWindowManager.addView(mLayout, wmParams);
        } catch (Exception e) {

        }
        // 设置监听浮动窗口的触摸移动
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Centers the overlay under the finger and raises it by 40 pixels. Example: a
                // touch at (500, 800) on a 200×100 layout gives x = 400 and y = 710. Returning
                // false leaves the event unconsumed.
                wmParams.x = (int) event.getRawX() - mLayout.getWidth() / 2;
                wmParams.y = (int) event.getRawY() - mLayout.getHeight() / 2 - 40;
                mWindowManager.updateViewLayout(mLayout, wmParams);
                return false;
            }
        });
        ll_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick is halted and time is reset before the final stop. The broadcast also
                // carries ACTION_STOP as true, so listeners can tell this end came from the
                // overlay.
                handler.removeCallbacks(runnable);
                time = 0;
                Intent it = new Intent();
                it.setAction(ACTION_QUERY_STATUS_RESULT);
                it.putExtra(ACTION_PAUSE,false);
                it.putExtra(EXTRA_QUERY_RESULT_RECORDING,false);
                it.putExtra(ACTION_STOP,true);
                sendBroadcast(it);

                stopRecord(true);
            }
        });
        ll_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toggle. While recording, it pauses and queues the segment now, so the final
                // stop does not add it again. Otherwise it starts a new segment from the kept
                // intent and restarts the tick.
                if(mRecordMediator!=null&&mRecordMediator.isRecording()){
                    pauseRecord();
                    isPause = true;
                    queueSegment(mSavePath);
                    handler.removeCallbacks(runnable);
                    img_record.setImageResource(R.mipmap.icon_pop_start);
                    img_record.setVisibility(View.VISIBLE);
                    Toast.makeText(ScreenService.this,"已暂停",Toast.LENGTH_SHORT).show();
                }else {
                    // Resuming needs the intent saved by an earlier start. Without it, the click
                    // does nothing.
                    if (mCaptureIntent != null) {
                        isPause = false;
                        startRecord(mCaptureIntent);
                        img_record.setImageResource(R.mipmap.icon_pop_pause);
                        img_record.setVisibility(View.VISIBLE);
                        handler.postDelayed(runnable, 1000);

                    }
                }
            }
        });
    }
}
