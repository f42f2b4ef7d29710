package com.obsanix.voice.hglyzwz.data;

import org.litepal.crud.DataSupport;

/**
 * A saved screen recording: its name, file path, save time (Unix seconds) and remark.
 */
public class VideoData extends DataSupport {
    private int id;
    private String name;
    private String path;
    private String time;
    private String remark;

    public int getId() { return id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public void setRemark(String remark) { this.remark = remark; }
}
