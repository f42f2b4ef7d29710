/*
 * Stores voice and video records through LitePal's DataSupport. Adding a voice record first
 * deletes the first existing row with the same path. It then stamps the current time in seconds,
 * broadcasts a refresh intent chosen by type, and saves the row. updateFileName finds a row by its
 * old path and rewrites its name and path through updateVoiceData by id. The video helpers add
 * VideoData rows, update them, check whether one exists, and delete them by id.
 */
package com.obsanix.voice.hglyzwz.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.obsanix.voice.hglyzwz.data.VideoData;
import com.obsanix.voice.hglyzwz.data.VoiceData;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DataSqlHelper {

    /****
     * 添加音频数据
     * @param name 音频名称
     * @param  path 音频地址
     * @param  countTime 录音时长
     * @param  type 音频类型
     * @return  是否保存成功
     */
    public static boolean addVoiceData(Context mContext,String path,String name,long countTime,int type){
        // A null or empty path returns false before any query, delete or broadcast.
        if(path == null || path.equals("")) return false;
        List<VoiceData> voiceList = DataSupport.where("path = ?", path)
                .find(VoiceData.class);
        if(voiceList.size() > 0){
            // Only the first match is removed, so any further rows with the same path stay.
            DataSqlHelper.deleteVoiceData(voiceList.get(0).getId());
        }

        VoiceData voiceData = new VoiceData();
        voiceData.setName(name);
        voiceData.setPath(path);
        voiceData.setType(type);
        // countTime is narrowed to int, so values beyond the int range wrap around.
        voiceData.setCountTime((int) countTime);
        // Milliseconds are divided down to whole seconds, so 12345678 ms is stored as "12345".
        voiceData.setTime(String.valueOf(System.currentTimeMillis()/1000));
        voiceData.setRemark("");

        // Type 1 sends the zhuanxie refresh and any other type sends luyin. Both are broadcast
        // before save runs, so they go out even if the save fails.
        if (type==1){
            Intent recIntent=new Intent("com.obsanix.refresh.zhuanxie");
            mContext.sendBroadcast(recIntent);
        }else {
            Intent recIntent=new Intent("com.obsanix.refresh.luyin");
            mContext.sendBroadcast(recIntent);
        }

        // Returns LitePal's result for saving the new row.
        return  voiceData.save();
    }

    /****
     * 添加音频数据
     * @param name 音频名称
     * @param  path 音频地址
     * @param  countTime 录音时长
     * @param  type 音频类型
     * @return  是否保存成功
     */
    public static boolean addVoiceData(Context mContext,String path,String name,long countTime,int type,String word,String fyword){
        // Follows the same steps as the five-argument overload, and also stores word and fyword on
        // the new row.
        if(path == null || path.equals("")) return false;
        List<VoiceData> voiceList = DataSupport.where("path = ?", path)
                .find(VoiceData.class);
        if(voiceList.size() > 0){
            DataSqlHelper.deleteVoiceData(voiceList.get(0).getId());
        }

        VoiceData voiceData = new VoiceData();
        voiceData.setName(name);
        voiceData.setPath(path);
        voiceData.setType(type);
        voiceData.setWord(word);
        voiceData.setFyword(fyword);
        voiceData.setCountTime((int) countTime);
        voiceData.setTime(String.valueOf(System.currentTimeMillis()/1000));
        voiceData.setRemark("");

        if (type==1){
            Intent recIntent=new Intent("com.obsanix.refresh.zhuanxie");
            mContext.sendBroadcast(recIntent);
        }else {
            Intent recIntent=new Intent("com.obsanix.refresh.luyin");
            mContext.sendBroadcast(recIntent);
        }

        return  voiceData.save();
    }
    /*****
     * 删除音频数据
     * @param id 音频id
     * */
    public static int deleteVoiceData(int id){
        // The id is joined into the condition text. The return value is the number of rows
        // deleted.
        return DataSupport.deleteAll(VoiceData.class, "id = " + id);
    }

    /***
     * 更新数据名称
     * @param name
     * @param id
     * @param path
     */
    public static int updateVoiceData(String name,String path,int id){
        ContentValues values=new ContentValues();
        values.put("name",name);
        values.put("path",path);
        // Updates the row by primary key and returns the number of rows changed.
        return DataSupport.update(VoiceData.class,values,id);
    }

    /****
     * 根据 路径名 更新数据
     */
    public static int updateFileName(String newName,String newPath,String path){
       List<VoiceData> voiceList = DataSupport.where("path = ?", path)
                .find(VoiceData.class);
       if (voiceList.size()>0){
            return updateVoiceData(newName,newPath,voiceList.get(0).getId());
       }else {
            // When no row has the old path, this reports 1, the same value as a one-row update.
            return 1;
       }
    }

    /****
     * 添加视频 数据库
     * @param name 视频名称
     * @param  path 视频地址
     */
    public static void addVideoData(String name,String path){
        List<VideoData> myVideo = new ArrayList<>();
        VideoData videoData = new VideoData();
        videoData.setName(name);
        videoData.setPath(path);
        videoData.setTime(String.valueOf(System.currentTimeMillis()/1000));
        videoData.setRemark("");
        myVideo.add(videoData);
        // Saves the single new record through the batch API.
        DataSupport.saveAll(myVideo);
    }

    public static int  updateVideoData(String name,String path,int id){
        ContentValues values=new ContentValues();
        values.put("name",name);
        values.put("path",path);
        return DataSupport.update(VideoData.class,values,id);
    }

    public static boolean isHasVideo(long  videoId){
        // The id is passed as a string bound to the placeholder.
        List<VideoData> videoList = DataSupport.where("id = ?", String.valueOf(videoId))
                .find(VideoData.class);
        if(videoList.size() > 0){
            return true;
        }else {
            return false;
        }
    }

    public static int  deleteVideoData(long  videoId){
        // Returns rows deleted.
        return DataSupport.deleteAll(VideoData.class, "id = " + videoId);
    }


    public static int deleteVideoDataAll(){
        // Deletes every VideoData row with no condition and returns how many were removed.
        return DataSupport.deleteAll(VideoData.class);
    }


}
