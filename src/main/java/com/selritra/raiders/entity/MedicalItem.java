/*
 * Describes one entry of the medical menu (a drawable, a title and a description) and provides the
 * fixed list of entries.
 */
package com.selritra.raiders.entity;

import java.util.ArrayList;

import nxys.caredsp.com.R;

public class MedicalItem {

    /**
     * Builds a new list on each call with two entries in display order: self-diagnosis by symptom
     * category, then online consultation, each with its own drawable.
     */
    public static ArrayList<MedicalItem> getMedicalList() {
        ArrayList<MedicalItem> medicalItems = new ArrayList<MedicalItem>();

        MedicalItem selfDiag = new MedicalItem();
        selfDiag.setResID(R.drawable.self_diag);
        selfDiag.setTitle("症状自诊");
        selfDiag.setDesc("分类查找疾病和症状");
        medicalItems.add(selfDiag);

        MedicalItem askDiag = new MedicalItem();
        askDiag.setResID(R.drawable.ask_diag);
        askDiag.setTitle("在线问诊");
        askDiag.setDesc("描述症状， 专业医生快速解答");
        medicalItems.add(askDiag);

        return medicalItems;

    }

    /**
     * Drawable resource ID of the entry's icon.
     */
    private int resID;
    private String title;
    private String desc;


    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


}
