package com.obsanix.voice.hglyzwz.bdtts;

import android.content.Context;

import com.obsanix.voice.hglyzwz.App;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 设置中的音频输入选 "#com.obsanix.voice.hglyzwz.bdtts.InFileStream.create16kStream()" 时，
 * 识别 SDK 调用 create16kStream() 读取 16k 采样、16bit、单声道的 PCM，代替麦克风。
 * 文件为 App.getPath(null) 下的 16k.pcm（与 outfile.pcm 同一目录）。
 */
public class InFileStream {
    private static Context context;

    public static void setContext(Context context) {
        InFileStream.context = context.getApplicationContext();
    }

    public static InputStream create16kStream() throws FileNotFoundException {
        return new FileInputStream(App.getPath(null) + "16k.pcm");
    }
}
