package com.obsanix.voice.hglyzwz.bdtts;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsanix.voice.hglyzwz.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把设置（SharedPreferences）转成识别 SDK 的参数。子类列出设置文件中的 key 及其类型。
 */
public class CommonRecogParams {
    protected List<String> stringParams = new ArrayList<>();
    protected List<String> intParams = new ArrayList<>(); // 以字符串保存，转成数字
    protected List<String> boolParams = new ArrayList<>();

    /**
     * 只取已设置的值；空字符串视为未设置
     */
    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = new HashMap<>();
        for (String key : stringParams) {
            String value = sp.getString(key, "");
            if (!value.isEmpty()) map.put(key, value);
        }
        for (String key : intParams) {
            String value = sp.getString(key, "");
            if (!value.isEmpty()) map.put(key, Integer.parseInt(value));
        }
        for (String key : boolParams) {
            if (sp.contains(key)) map.put(key, sp.getBoolean(key, false));
        }
        return map;
    }

    /**
     * 建立输入文件（InFileStream）和输出文件（outfile.pcm）所在的目录
     */
    public void initSamplePath(Context context) {
        App.getPath(null); // 不存在时创建
    }
}
