/*
 * Contract between a page and its list adapter for a delete mode: begin, select or clear all,
 * delete the checked items, then finish.
 */
package com.selritra.raiders.ui.fragment;

/**
 * 可编辑（删除）列表的适配器接口
 */
public interface ItemEditable {

	void beginDelete();

	void finishDelete();

	void selectAll();

	void disSelectAll();

	void deleteSelectItem();
}
