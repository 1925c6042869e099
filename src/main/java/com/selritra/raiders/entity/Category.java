/*
 * Serializable holder for one category: its name, an image URL and an int index, with plain
 * getters and setters. Being Serializable lets it travel in an Intent extra or a Bundle.
 */
package com.selritra.raiders.entity;

import java.io.Serializable;

/**
 * 目录
 */
public class Category implements Serializable {

    private String category;
    private String imageUrl;
    private int index;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
