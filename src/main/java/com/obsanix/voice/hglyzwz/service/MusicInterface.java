package com.obsanix.voice.hglyzwz.service;

/**
 * Playback control contract; play takes a list position and seekTo a progress value.
 */
public interface MusicInterface {
    //播放音乐
    void play(int position);
    //暂停播放
    void pause();
    //继续播放
    void continuePlay();
    //停止播放
    void stop();

    //播放上一首
    void last();
    //播放下一首
    void next();

    //跳转到指定进度
    void seekTo(int progress);
    //获取音乐播放的位置
    int getcurrent();
    //音乐是否正在播放
    boolean getPlaying();

}
