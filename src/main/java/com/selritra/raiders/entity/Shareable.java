/*
 * Contract for shareable content: an image, a description and a web page, each given as a string.
 */
package com.selritra.raiders.entity;

/**
 * 可分享的内容
 */
public interface Shareable {

    String getShareImage();

    String getDesc();

    String getWebPage();
}
