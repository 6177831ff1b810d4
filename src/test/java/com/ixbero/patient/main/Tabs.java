package com.ixbero.patient.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.ixbero.patient.R;
import com.ixbero.patient.ui.actvity.MainTabActivity;

import org.robolectric.Robolectric;

/** The main tabs of the logged-in user, opened on one tab; views and jumps of its pages. */
final class Tabs {
	final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();

	Tabs(int position) {
		RadioGroup group = (RadioGroup) activity.findViewById(R.id.tabs_group);
		group.check(group.getChildAt(position).getId());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A view of the page at the given position. */
	<T extends View> T view(int position, int id) {
		@SuppressWarnings("unchecked")
		T view = (T) activity.fragments.get(position).getView().findViewById(id);
		return view;
	}

	/** Clicks the view and returns the screen it starts. */
	Intent click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}
}
