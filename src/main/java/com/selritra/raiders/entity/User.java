/*
 * Serializable account record passed to the login and register calls and to the stored login.
 * UserBiz saves only uid, id, sid, nickName and phone. password, vCode and hbookCode stay in
 * memory only, so a user rebuilt from preferences has them null.
 */
package com.selritra.raiders.entity;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {

    /**
     * GiftBiz sends uid with gift requests and uses an empty value when it is null.
     */
    private String uid;
    private String id;
    private String sid;
    private String nickName;
    private String phone;
    private String password;
    private String vCode;
    private String hbookCode;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    public String getHbookCode() {
        return hbookCode;
    }

    public void setHbookCode(String hbookCode) {
        this.hbookCode = hbookCode;
    }
}
