/*
 * Callback for objects that are told which navigation index became current, as NavigationFragment
 * receives it through onSubjectChanged.
 */
package com.selritra.raiders.ui.fragment;

/**
 * 导航切换的观察者
 */
public interface INaviObserver {

	void onSubjectChanged(int index);
}
