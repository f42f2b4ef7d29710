package com.obsanix.voice.hglyzwz.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * A saved audio file: type 2 a recording, type 1 a transcription with its text in word.
 * countTime is the length in seconds, time the save time in Unix seconds.
 */
public class VoiceData extends DataSupport implements Parcelable {
    private int id;
    private String name;
    private String path;
    private int type;
    private int countTime;
    private String time;
    private String remark;
    private String word;
    private String fyword;

    public VoiceData() {
    }

    protected VoiceData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        type = in.readInt();
        countTime = in.readInt();
        time = in.readString();
        remark = in.readString();
        word = in.readString();
        fyword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeInt(countTime);
        dest.writeString(time);
        dest.writeString(remark);
        dest.writeString(word);
        dest.writeString(fyword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceData> CREATOR = new Creator<VoiceData>() {
        @Override
        public VoiceData createFromParcel(Parcel in) {
            return new VoiceData(in);
        }

        @Override
        public VoiceData[] newArray(int size) {
            return new VoiceData[size];
        }
    };

    public int getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public void setType(int type) { this.type = type; }

    public int getCountTime() { return countTime; }

    public void setCountTime(int countTime) { this.countTime = countTime; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public void setRemark(String remark) { this.remark = remark; }

    public String getWord() { return word; }

    public void setWord(String word) { this.word = word; }

    public void setFyword(String fyword) { this.fyword = fyword; }
}
