package com.ixbero.patient.base.stats;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open screen (the base activities add themselves) and, apart from them, the screens
 * of one flow (temp activities) so that the flow can be closed at once.
 */
public class XinStatsBaseActivityManager {

	private static final List<Activity> sActivities = new ArrayList<Activity>();
	private static final List<Activity> sTempActivities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!sActivities.contains(activity)) {
			sActivities.add(activity);
		}
	}

	/**
	 * Drops the activity from the stack and from the temp activities.
	 */
	public static void removeActivity(Activity activity) {
		sActivities.remove(activity);
		sTempActivities.remove(activity);
	}

	public static void addTempActivity(Activity activity) {
		if (!sTempActivities.contains(activity)) {
			sTempActivities.add(activity);
		}
	}

	public static void removeTempActivity(Activity activity) {
		sTempActivities.remove(activity);
	}

	/**
	 * Finishes every temp activity.
	 */
	public static void exitTemp() {
		List<Activity> temps = new ArrayList<Activity>(sTempActivities);
		sTempActivities.clear();
		for (Activity activity : temps) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every activity that is kept here.
	 */
	public static void exitAPP() {
		exitAPP(null);
	}

	/**
	 * Finishes every activity that is kept here except the given one.
	 */
	public static void exitAPP(Activity keep) {
		List<Activity> all = new ArrayList<Activity>(sActivities);
		for (Activity activity : sTempActivities) {
			if (!all.contains(activity)) {
				all.add(activity);
			}
		}
		sActivities.clear();
		sTempActivities.clear();
		for (Activity activity : all) {
			if (activity == keep) {
				sActivities.add(activity);
			} else if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static int getActivitiesNum() {
		return sActivities.size();
	}
}
