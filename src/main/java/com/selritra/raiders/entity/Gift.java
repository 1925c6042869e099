/*
 * Serializable gift-pack list item. Its id, name, icon, counts and end time are all kept as
 * strings, matching the TEXT columns GiftDao writes. GiftDao does not store checked, so gifts read
 * from history start unchecked.
 */
package com.selritra.raiders.entity;

import java.io.Serializable;

/**
 * 礼包列表项
 */
public class Gift implements Serializable {

    /**
     * GiftDao matches and deletes history rows by this string id, so two gifts with the same id
     * share one history row.
     */
    private String id;
    private String name;
    private String icon;
    private String leftCount;
    private String totalCount;
    private String endTime;
    /**
     * UI selection flag; it lives only in memory.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(String leftCount) {
        this.leftCount = leftCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
