/*
 * One symptom node: a position number, a name, a semicolon-separated keyword string and a checked
 * flag. The position selects one of fifteen icon selectors, and the keyword string is split into
 * the list of symptom items.
 */
package com.selritra.raiders.entity;

import java.util.ArrayList;

import nxys.caredsp.com.R;

/***
 * 症状节点类
 *
 * 症状大类的图标资源
 * 编号
 * 症状小类的属性
 * 症状关键字
 */
public class Symptom{

    /**
     * Splits keywords on ";" in order, so "a;b" gives [a, b]. String.split drops trailing empty
     * parts, and keywords must be set before this is called.
     */
    public ArrayList<String> getSymptomItem() {

        String symItems[] =keywords.split(";");
        ArrayList<String> arrSymItem = new ArrayList<String>();
        for (String string : symItems) {
            arrSymItem.add(string);
        }
        return arrSymItem;
    }

    private int iconRes;

    /**
     * Icon selectors for positions 1 to 15, stored at index position minus one.
     */
    private static int[] resId = {
            R.drawable.selector_symptom1,
            R.drawable.selector_symptom2,
            R.drawable.selector_symptom3,
            R.drawable.selector_symptom4,
            R.drawable.selector_symptom5,
            R.drawable.selector_symptom6,
            R.drawable.selector_symptom7,
            R.drawable.selector_symptom8,
            R.drawable.selector_symptom9,
            R.drawable.selector_symptom10,
            R.drawable.selector_symptom11,
            R.drawable.selector_symptom12,
            R.drawable.selector_symptom13,
            R.drawable.selector_symptom14,
            R.drawable.selector_symptom15

    };
    private int position;
    private String keywords;
    private String name;
    private boolean isChecked = false;

    public int getIconRes() {
        // Positions are 1-based: position 3 returns resId[2], and any position above 15 falls back
        // to the first selector.
        return position > 15 ? resId[0] : resId[position-1];

    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
