/*
 * Contract for a short message display, used when no overlay notice handles an error.
 */
package com.selritra.raiders.ui.task;

/**
 * 简短提示
 */
public interface Noticeable {

	void showNotice(String msg);
}
