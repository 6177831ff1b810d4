/*
 * Shows a two-tab message center whose tab RadioGroup is inflated from a separate layout and moved
 * into the title bar. A notification title in the launch extras marks a launch from a push
 * notification; in that case, with at most two tracked activities, both back and the title's left
 * button open WelcomeActivity and finish this screen instead of going back. Both on creation and
 * on destroy it broadcasts that the message badge should hide and clears all JPush notifications.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivityManager;
import com.ixbero.patient.base.stats.XinStatsBaseFragmentActivity;
import com.ixbero.patient.base.utils.UtilsBroadCast;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.LocalFragmentManager;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends XinStatsBaseFragmentActivity {
	public static final String IS_TRUE = "0";
	public static final String IS_FALSE = "1";
	
	private RadioGroup mTabsGroup;
	private String mPushTitle;
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_message_center);

		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mPushTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			}
		}

		for (int i = 0; i < 2; i++) {
			fragments.add(FragmentFactory.createMessagePagerFragment(i));
		}
		
		// Must run before LocalFragmentManager is built, because it is what assigns mTabsGroup.
		initTitle();

		LocalFragmentManager fragmentManager = new LocalFragmentManager(this, fragments, R.id.tab_content, mTabsGroup);
		fragmentManager.setOnTabChangedListener(new LocalFragmentManager.OnTabChangedListener() {
			@Override
			public void OnTabCheckedChanged(RadioGroup group, int checkedId, int checkedPosition) {
			}
		});
		cleanNotification();
	}
	
	public void cleanNotification(){
		UtilsBroadCast.sendMessageHidn(mActivity);
		JPushInterface.clearAllNotifications(mActivity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both message tabs receive the result, fetched by index from FragmentFactory rather than
		// from the fragments list.
		for (int i = 0; i < 2; i++) {
			FragmentFactory.createMessagePagerFragment(i).onResult(requestCode, resultCode, data);
		}
	}

	private void initTitle() {
		ViewGroup tabView = (ViewGroup) View.inflate(mContext, R.layout.item_messagetab, null);
		mTabsGroup = (RadioGroup) tabView.findViewById(R.id.rg_message);
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		// The RadioGroup is detached from its inflated parent first, since a view can have only
		// one parent when added to the title bar.
		tabView.removeAllViews();
		mTitleBar.addTitleView(mTabsGroup);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mPushTitle) && XinStatsBaseActivityManager.getActivitiesNum() <= 2) {
					JumpManager.doJumpForwardFinish(mActivity, new Intent(mActivity, WelcomeActivity.class));
				} else {
					JumpManager.doJumpBack(mActivity);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// e.g. a push launch with two tracked activities goes to WelcomeActivity; with three it
		// goes back normally.
		if (!TextUtils.isEmpty(mPushTitle) && XinStatsBaseActivityManager.getActivitiesNum() <= 2) {
			JumpManager.doJumpForwardFinish(mActivity, new Intent(mActivity, WelcomeActivity.class));
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing again covers notifications that arrived while the screen was open.
		cleanNotification();
		FragmentFactory.clearMessagePagerFragment();
	}
}
