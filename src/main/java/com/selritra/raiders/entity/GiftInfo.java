/*
 * Holds one gift record filled from a JSON object, with string getters and setters for each field.
 * Beyond the raw values, it derives the date part of the end time. It also builds styled text that
 * numbers each line of the description and of the usage method under two localized headings.
 */
package com.selritra.raiders.entity;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import nxys.caredsp.com.R;

public class GiftInfo implements Serializable{


    public GiftInfo() {
        super();
    }

    /**
     * Overwrites all twelve fields from the JSON object's keys, reading every one as a string. The
     * key description fills desc, and snake_case keys such as total_count fill the camel-case
     * fields.
     */
    public void parseJsonObject(JSONObject jsonObject){
        id = jsonObject.getString("id");
        name = jsonObject.getString("name");
        desc = jsonObject.getString("description");
        totalCount = jsonObject.getString("total_count");
        leftCount = jsonObject.getString("left_count");
        icon = jsonObject.getString("icon");
        beginTime = jsonObject.getString("begin_time");
        endTime = jsonObject.getString("end_time");
        useMethod = jsonObject.getString("use_method");
        taoState = jsonObject.getString("tao_state");
        state = jsonObject.getString("state");
        codeName = jsonObject.getString("code_name");
    }
    String id;

    String name;

    String desc;

    String totalCount;

    String leftCount;

    String icon;

    String beginTime;

    String endTime;

    String useMethod;

    String taoState;

    String state;

    String codeName;


    /**
     * Returns the text before the first space of endTime, so a value like "D T" yields "D". With
     * no space the whole string comes back, and a null endTime gives null.
     */
    public String getEndDate(){

        return endTime != null ? endTime.split(" ")[0] : null;
    }

    /**
     * Builds HTML and converts it with Html.fromHtml: a heading, then each CRLF-separated line of
     * desc in grey as "n、line" with a line break, then a second heading and the lines of useMethod
     * numbered the same way. For desc "a", CRLF, "b" the first block reads 1、a then 2、b. A null
     * desc returns null.
     */
    public Spanned getFormatDesc(Context context) {
        Spanned spanned = null;
        if (desc != null) {
            String arrDesc[] = desc.split("\r\n");
            String result = "";
            result += "<h4><font color=\"#7e7e7e\">" +
                    context.getResources().getString(R.string.gift_detail_desc) +
                    "</font></h4>";

            // Numbering restarts at 1 in each block because the loop index plus one is used.
            for (int i = 0; i < arrDesc.length; i++) {
                result += "<font color=\"#7e7e7e\">"+ (i+1) + "、"+ arrDesc[i] + "</font><br>";
            }

            result += "<h4><font color=\"#7e7e7e\">" +
                    context.getResources().getString(R.string.gift_detail_use_method) +
                    "</font></h4>";

            String[] arrUseMethod = useMethod.split("\r\n");
            for (int i = 0; i < arrUseMethod.length; i++){
                result += "<font color=\"#7e7e7e\">" + (i+1) + "、" + arrUseMethod[i] + "</font><br>";
            }
            spanned = Html.fromHtml(result);
        }
        return spanned;
    }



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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(String leftCount) {
        this.leftCount = leftCount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(String useMethod) {
        this.useMethod = useMethod;
    }

    public String getTaoState() {
        return taoState;
    }

    public void setTaoState(String taoState) {
        this.taoState = taoState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }
}
