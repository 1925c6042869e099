/*
 * Serializable video record used for the play request and for all four local lists. VideoDao
 * writes the summary and download fields, while checked stays in memory. listType records which
 * list the object came from, so VideoBiz.deleteVideo removes the right row and, for a finished
 * download, the file at localPath.
 */
package com.selritra.raiders.entity;

import java.io.Serializable;

/**
 * 视频；state 0 暂停，1 等待，2/3 下载中
 */
public class Video implements Serializable {

    private int id;
    private String title;
    private String date;
    private String duration;
    private String imageUrl;
    private int clickCount;
    private int viewCount;
    private String playUrl;
    /**
     * UI selection flag; VideoDao never stores it.
     */
    private boolean checked;
    // 从本地哪个列表读出（删除时用）
    private int listType;
    /**
     * VideoDao saves complete and total with every row and rewrites them in place through update.
     */
    private long complete;
    private long total;
    private int state;
    /**
     * deleteVideo uses this path only for TYPE_CACHED entries. When it is null, no file is
     * deleted.
     */
    private String localPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public long getComplete() {
        return complete;
    }

    public void setComplete(long complete) {
        this.complete = complete;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
