/*
 * Serializable piece of guide content made of the classe, src and content strings, with plain
 * accessors. A Raider keeps an ordered list of these in mContent.
 */
package com.selritra.raiders.entity;

import java.io.Serializable;

/**
 * 攻略内容项：classe t 文字，p 图片，v 视频
 */
public class RaiderContentItem implements Serializable {

    private String classe;
    private String src;
    private String content;

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
