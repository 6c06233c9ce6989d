/*
 * Keeps one static list of activities: put appends, remove drops one, removeAll finishes them all,
 * and getLastActivity returns the most recently put one, or null when the list is empty.
 */
package com.welvitec.enterprise.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they were put.
 */
public class ActivityCollector {

	/**
	 * An activity put twice appears twice, and remove drops only its first occurrence.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void put(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every collected activity. */
	public static void removeAll() {
		// Loops over a copy, so a remove call during the loop cannot cause a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared afterwards, which also drops activities that were already finishing.
		activities.clear();
	}

	public static Activity getLastActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}
}
