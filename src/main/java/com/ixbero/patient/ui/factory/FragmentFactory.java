/*
 * Hands out the fragment for a given tab index. The main tabs are built new on each call. Every
 * other screen's pages are looked up in that screen's own static map and built only on a miss. The
 * maps last as long as the class, so a screen must call its matching clear method when it goes
 * away, or the next visit reuses the old pages. Constructor arguments matter only when a page is
 * first built.
 */
package com.ixbero.patient.ui.factory;

import com.ixbero.patient.base.uibase.BaseFragment;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.fragment.HealthCheckRecordFragment;
import com.ixbero.patient.ui.fragment.HealthOutpatientRecordFragment;
import com.ixbero.patient.ui.fragment.HealthSelfManagementFragment;
import com.ixbero.patient.ui.fragment.MessageReadFragment;
import com.ixbero.patient.ui.fragment.MessageUnReadFragment;
import com.ixbero.patient.ui.fragment.NewsFragment;
import com.ixbero.patient.ui.fragment.OutpatientBaseFragment;
import com.ixbero.patient.ui.fragment.OutpatientDiabeteFragment;
import com.ixbero.patient.ui.fragment.OutpatientHeartIllnessFragment;
import com.ixbero.patient.ui.fragment.OutpatientHighBloodFragment;
import com.ixbero.patient.ui.fragment.OutpatientOldHealthFragment;
import com.ixbero.patient.ui.fragment.OutpatientSpiritFragment;
import com.ixbero.patient.ui.fragment.OutpatientTumorFragment;
import com.ixbero.patient.ui.fragment.PageHomeFragment;
import com.ixbero.patient.ui.fragment.PageMineDoctorFragment;
import com.ixbero.patient.ui.fragment.PageMineFragment;
import com.ixbero.patient.ui.fragment.PageNewsFragment;
import com.ixbero.patient.ui.fragment.ReviseUserInfoBaseFragment;
import com.ixbero.patient.ui.fragment.ReviseUserInfoInfoHealthFragment;
import com.ixbero.patient.ui.fragment.ServiceFragment;
import com.ixbero.patient.ui.fragment.ServiceOrderFragment;

import java.util.HashMap;

/**
 * Makes the pages of each tabbed screen. The pages of one screen are kept by index until the
 * screen clears them, so a screen finds the same page again when it changes tab or gets a result.
 */
public class FragmentFactory {

	/** News tabs: the noticetype sent to the server and the tab title. */
	private static final String[] NEWS_TYPES = {"1", "2", "3", "4"};
	/**
	 * These titles line up with NEWS_TYPES by position, so both arrays must keep the same length
	 * and order; the index given to createNewsFragment picks from both.
	 */
	private static final String[] NEWS_TITLES = {"综合", "两性", "情感", "育儿"};
	private static final String[] SERVICE_TITLES = {"基础服务", "增值服务"};
	private static final String[] ORDER_TITLES = {"未支付", "已支付"};

	/**
	 * Static, so a cached page stays reachable from here after its screen closes, until the
	 * matching clear call.
	 */
	private static HashMap<Integer, BasePagerFragment> sNewsFragments = new HashMap<Integer, BasePagerFragment>();
	private static HashMap<Integer, BasePagerFragment> sServiceOrderFragments = new HashMap<Integer, BasePagerFragment>();
	private static HashMap<Integer, BasePagerFragment> sConfirmInfoFragments = new HashMap<Integer, BasePagerFragment>();
	private static HashMap<Integer, BasePagerFragment> sServiceFragments = new HashMap<Integer, BasePagerFragment>();
	/**
	 * Typed BaseFragment rather than BasePagerFragment, so the message pages need not be pager
	 * fragments.
	 */
	private static HashMap<Integer, BaseFragment> sMessagePagerFragments = new HashMap<Integer, BaseFragment>();
	private static HashMap<Integer, BasePagerFragment> sHealthPagerFragments = new HashMap<Integer, BasePagerFragment>();
	private static HashMap<Integer, BasePagerFragment> sHealthDataDetailFragments = new HashMap<Integer, BasePagerFragment>();

	/**
	 * Main tabs: 0 home, 1 my doctor, 2 news, 3 mine. A new page each time.
	 */
	public static BaseFragment createAppFragment(int index) {
		// Any index other than 0 to 2, negatives included, falls to the mine page. Nothing is
		// cached, so each call makes a fresh fragment.
		switch (index) {
		case 0:
			return new PageHomeFragment();
		case 1:
			return new PageMineDoctorFragment();
		case 2:
			return new PageNewsFragment();
		default:
			return new PageMineFragment();
		}
	}

	public static BasePagerFragment createNewsFragment(int index) {
		BasePagerFragment fragment = sNewsFragments.get(index);
		if (fragment == null) {
			// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException here, before anything
			// is cached.
			fragment = new NewsFragment(NEWS_TYPES[index], NEWS_TITLES[index]);
			sNewsFragments.put(index, fragment);
		}
		return fragment;
	}

	public static void clearNewsFragment() {
		// After clearing, the next createNewsFragment call builds new pages; the old ones are only
		// forgotten, not changed.
		sNewsFragments.clear();
	}

	public static BasePagerFragment createServiceOrderFragment(int index) {
		BasePagerFragment fragment = sServiceOrderFragments.get(index);
		if (fragment == null) {
			// Only indexes 0 and 1 have a title; any other index throws before the put.
			fragment = new ServiceOrderFragment(ORDER_TITLES[index]);
			sServiceOrderFragments.put(index, fragment);
		}
		return fragment;
	}

	public static void clearServiceOrderFragment() {
		sServiceOrderFragments.clear();
	}

	/**
	 * Pages of the profile editor: 0 base info, 1 health info.
	 */
	public static BasePagerFragment createConfirmInfoFragment(UserInfo info, int index) {
		// The page built first keeps the UserInfo it was given. A later call with different info
		// gets the old page back until clearConfirmInfoFragment runs.
		BasePagerFragment fragment = sConfirmInfoFragments.get(index);
		if (fragment == null) {
			// Any index other than 0 builds a health-info page and caches it under that index, so
			// index 1 and index 2 would give two separate health pages.
			if (index == 0) {
				fragment = new ReviseUserInfoBaseFragment(info);
			} else {
				fragment = new ReviseUserInfoInfoHealthFragment(info);
			}
			sConfirmInfoFragments.put(index, fragment);
		}
		return fragment;
	}

	public static void clearConfirmInfoFragment() {
		sConfirmInfoFragments.clear();
	}

	public static BasePagerFragment createServiceFragment(int index) {
		BasePagerFragment fragment = sServiceFragments.get(index);
		if (fragment == null) {
			fragment = new ServiceFragment(SERVICE_TITLES[index]);
			sServiceFragments.put(index, fragment);
		}
		return fragment;
	}

	public static void clearServiceFragment() {
		sServiceFragments.clear();
	}

	/**
	 * Message centre tabs: 0 unread, 1 read.
	 */
	public static BaseFragment createMessagePagerFragment(int index) {
		BaseFragment fragment = sMessagePagerFragments.get(index);
		if (fragment == null) {
			// Every index except 0 gets a read-messages page.
			if (index == 0) {
				fragment = new MessageUnReadFragment();
			} else {
				fragment = new MessageReadFragment();
			}
			sMessagePagerFragments.put(index, fragment);
		}
		return fragment;
	}

	public static void clearMessagePagerFragment() {
		sMessagePagerFragments.clear();
	}

	/**
	 * A member's health file: 0 check records, 1 outpatient records, 2 self management.
	 */
	public static BasePagerFragment createHealthPagerFragment(int index, String familyInfo) {
		// familyInfo is used only when a page is first made. Switching to another family member
		// needs clearHealthPagerFragment first, or the previous member's pages come back.
		BasePagerFragment fragment = sHealthPagerFragments.get(index);
		if (fragment == null) {
			if (index == 0) {
				fragment = new HealthCheckRecordFragment(familyInfo);
			} else if (index == 1) {
				fragment = new HealthOutpatientRecordFragment(familyInfo);
			} else {
				fragment = new HealthSelfManagementFragment(familyInfo);
			}
			sHealthPagerFragments.put(index, fragment);
		}
		return fragment;
	}

	public static void clearHealthPagerFragment() {
		sHealthPagerFragments.clear();
	}

	/**
	 * One outpatient record's sections, by type: 0 base, 1 high blood pressure, 2 diabetes,
	 * 3 tumour, 4 heart illness, 5 mental illness, 6 old people's health.
	 */
	public static BasePagerFragment createHealthDataDetailPagerFragment(int type, String listJson,
			HashMap<String, HashMap<String, String>> spinnersMap) {
		// Keyed by type, and like the other maps it ignores a new listJson and spinnersMap on a
		// hit. A second record therefore shows the first one's data unless
		// clearHealthDataDetailPagerFragment runs between them.
		BasePagerFragment fragment = sHealthDataDetailFragments.get(type);
		if (fragment == null) {
			switch (type) {
			case 0:
				fragment = new OutpatientBaseFragment(listJson, spinnersMap);
				break;
			case 1:
				fragment = new OutpatientHighBloodFragment(listJson, spinnersMap);
				break;
			case 2:
				fragment = new OutpatientDiabeteFragment(listJson, spinnersMap);
				break;
			case 3:
				fragment = new OutpatientTumorFragment(listJson, spinnersMap);
				break;
			case 4:
				fragment = new OutpatientHeartIllnessFragment(listJson, spinnersMap);
				break;
			case 5:
				fragment = new OutpatientSpiritFragment(listJson, spinnersMap);
				break;
			// Type 6 and any unknown type, negative ones included, get the old people's health
			// section.
			default:
				fragment = new OutpatientOldHealthFragment(listJson, spinnersMap);
				break;
			}
			sHealthDataDetailFragments.put(type, fragment);
		}
		return fragment;
	}

	public static void clearHealthDataDetailPagerFragment() {
		sHealthDataDetailFragments.clear();
	}
}
