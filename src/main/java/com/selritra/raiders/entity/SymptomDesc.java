/*
 * Holds a name and a definition text, plus a checked flag for UI selection. It has no logic and is
 * not Serializable.
 */
package com.selritra.raiders.entity;

/**
 * 相关疾病/问题（Gson 字段 showName, definition）
 */
public class SymptomDesc {

    private String showName;
    private String definition;
    private boolean checked;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
