/*
 * Plain holder for one banner entry: id, title, typeid, mode, image and link, each with a getter
 * and setter and no logic. Fields stay 0 or null until a setter is called.
 */
package com.selritra.raiders.entity;

/**
 * 广告条
 */
public class Banner {

    /**
     * Unlike most entities here, this class is not Serializable, so it cannot be put in an Intent
     * extra as a Serializable.
     */
    private int id;
    private String title;
    private int typeid;
    private int mode;
    private String image;
    private String link;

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

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
