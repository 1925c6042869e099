/*
 * Keeps one shared observer list per type string, so every caller that asks for the same type gets
 * the same instance. requestChange passes an index to each observer registered at that moment.
 */
package com.selritra.raiders.ui.fragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 导航切换的主题，每个类型一个实例
 */
public class NavigationSubject {

	/**
	 * Registry keyed by type; an entry is created on first lookup and is never removed here.
	 */
	private static HashMap<String, NavigationSubject> sSubjects = new HashMap<String, NavigationSubject>();
	private ArrayList<INaviObserver> mObservers = new ArrayList<INaviObserver>();

	private NavigationSubject() {
	}

	/**
	 * Synchronized, so two threads asking for a new type at the same time still end up sharing one
	 * instance.
	 */
	public static synchronized NavigationSubject getInstance(String type) {
		NavigationSubject subject = sSubjects.get(type);
		if (subject == null) {
			subject = new NavigationSubject();
			sSubjects.put(type, subject);
		}
		return subject;
	}

	public void registerObserver(INaviObserver observer) {
		// Registering the same observer twice has no effect, so it is notified once per change.
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void unregisterObserver(INaviObserver observer) {
		mObservers.remove(observer);
	}

	public void requestChange(int index) {
		// Loops over a copy, so an observer can unregister itself inside onSubjectChanged without
		// breaking the iteration.
		for (INaviObserver observer : new ArrayList<INaviObserver>(mObservers)) {
			observer.onSubjectChanged(index);
		}
	}
}
