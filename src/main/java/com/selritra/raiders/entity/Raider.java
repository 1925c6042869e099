/*
 * Serializable guide record used by the network list, the detail view and the local history and
 * favourites lists. RaiderDao writes only the summary fields. mContent holds the detail items,
 * checked is a UI flag, and listType tells deleteRaider which local list this object was read
 * from.
 */
package com.selritra.raiders.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 攻略
 */
public class Raider implements Serializable {

    /**
     * RaiderDao stores this int id and deletes rows by id and type together.
     */
    private int id;
    private String title;
    private String imageUrl;
    private String date;
    /**
     * dingCount is stored in the ding column. clickCount and showCount are not stored locally, so
     * they read back as 0.
     */
    private int dingCount;
    private int clickCount;
    private int showCount;
    private String from;
    private String fromUrl;
    /**
     * This stays null until it is set; RaiderDao never fills it.
     */
    private ArrayList<RaiderContentItem> mContent;
    private boolean checked;
    // 从本地哪个列表读出（删除时用）
    private int listType;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDingCount() {
        return dingCount;
    }

    public void setDingCount(int dingCount) {
        this.dingCount = dingCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public ArrayList<RaiderContentItem> getmContent() {
        return mContent;
    }

    public void setmContent(ArrayList<RaiderContentItem> mContent) {
        this.mContent = mContent;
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

    /**
     * Returns the title, so anything that prints the object shows the title, or null when it is
     * unset.
     */
    @Override
    public String toString() {
        return title;
    }
}
