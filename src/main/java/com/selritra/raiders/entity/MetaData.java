/*
 * Holds post content, user name and user head image, carried as a small JSON object. toJson writes
 * the three fields under their own names, and parseJson reads the same keys back, so a round trip
 * keeps the values. The two-argument constructor builds it from post text and the current user.
 */
package com.selritra.raiders.entity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selritra.raiders.log.MyLog;

/**
 * 评论附带的信息：帖子内容、用户名、头像
 */
public class MetaData {

    private static final String TAG = "MetaData";

    private String postContent;
    private String userName;
    private String userHeadImage;

    public MetaData() {
    }

    /**
     * 用户发表的内容，未登录时为匿名用户
     */
    public MetaData(String postContent, User user) {
        this.postContent = postContent;
        // A null user, or a user without a nickname, is shown under the anonymous-user label.
        this.userName = user != null && user.getNickName() != null ? user.getNickName() : "匿名用户";
        this.userHeadImage = "";
    }

    public void parseJson(String json) {
        if (json == null) {
            return;
        }
        try {
            // If parseObject returns null, the fields are left as they were, and malformed JSON is
            // caught below with the same result.
            JSONObject object = JSONObject.parseObject(json);
            if (object != null) {
                // A key missing from the JSON sets its field to null, overwriting any earlier
                // value.
                postContent = object.getString("postContent");
                userName = object.getString("userName");
                userHeadImage = object.getString("userHeadImage");
            }
        } catch (JSONException e) {
            MyLog.d(TAG, "error:" + e.getMessage());
        }
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        object.put("postContent", postContent);
        object.put("userName", userName);
        object.put("userHeadImage", userHeadImage);
        return object.toJSONString();
    }

    public String getPostContent() {
        return postContent;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

}
