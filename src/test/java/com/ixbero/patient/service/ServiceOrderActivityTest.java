/*
 * Robolectric tests of ServiceOrderActivity's unpaid and paid order tabs, checked against the
 * "orders" array in the Backend's server state. setUp resets the backend and logs in as demo01.
 * Tests then edit an order's "serviceOrderBs" children or payState in that state and refresh the
 * tab fragment to see how rows rebind. open builds the screen, keeps it in mActivity and waits for
 * the first rows of a tab. The pay tests drive PayManager and MsgCenter and read the next started
 * activity from mActivity's shadow.
 */
package com.ixbero.patient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshListView;
import com.ixbero.patient.ui.actvity.PaySuccessActivity;
import com.ixbero.patient.ui.actvity.ServiceOrderActivity;
import com.ixbero.patient.ui.bean.OrderInfo;
import com.ixbero.patient.ui.bean.PayItemInfo.PayType;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.manager.PayManager;
import com.paylib.alipay.AlipayHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 签约订单: unpaid and paid tabs, child sections with their services, pay buttons, and a paid
 * Alipay result opening the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderActivityTest {

	/**
	 * Set by open; the pay tests need the shown screen to call doPay and to read the activities it
	 * starts.
	 */
	private ServiceOrderActivity mActivity;

	@Before
	public void setUp() {
		Backend.reset();
		Backend.login("demo01", "123456");
	}

	@Test
	public void tabsSplitOrdersAndChildSectionsLoadTheirServices() {
		// open waits only for the unpaid tab, so the paid tab's single row is awaited separately.
		ListView unpaid = open(0);
		ListView paid = list(1);
		Backend.await(() -> paid.getChildCount() == 1);
		assertEquals(1, unpaid.getChildCount());
		assertTrue(text(paid.getChildAt(0), R.id.order_id).contains("NO900001"));
		View row = unpaid.getChildAt(0);
		assertTrue(text(row, R.id.order_id).contains("NO900002"));

		// Expanding the row shows both child sections, and the second service check opens a dialog
		// whose list is filled later. The test waits for the list view before counting its three
		// services.
		row.findViewById(R.id.check_child).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.child_content).getVisibility());
		assertTrue(text(row, R.id.order_id_one).contains("NO900002-1"));
		assertTrue(text(row, R.id.order_id_two).contains("NO900002-2"));
		row.findViewById(R.id.check_service_two).performClick();
		Backend.await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list) != null);
		ListView services = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		assertEquals(3, services.getAdapter().getCount());
		// The adapter already holds three items, but the child rows exist only after the looper
		// runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上门服务", text(services.getChildAt(0), R.id.service_name));

		// Paying the whole order only opens an alert with the "暂仅支持线下支付" message.
		row.findViewById(R.id.btn_pay_all).performClick();
		assertEquals("暂仅支持线下支付", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_alert_msg));
	}

	/** Each pay button belongs to the child of its section's type, whatever the children's order. */
	@Test
	public void payButtonsFollowTheTypeOfTheirSection() throws Exception {
		// Only the second child is kept, so the first section is hidden. The pay button of the
		// second section still opens the alert.
		JSONObject order = order("o2");
		JSONArray children = order.getJSONArray("serviceOrderBs");
		order.put("serviceOrderBs", new JSONArray().put(children.get(1)));
		ListView unpaid = open(0);
		View row = unpaid.getChildAt(0);
		row.findViewById(R.id.check_child).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.content_child_one).getVisibility());
		row.findViewById(R.id.btn_pay_two).performClick();
		assertEquals("暂仅支持线下支付", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_alert_msg));

		// Add-on (unpaid) first, base (paid) second: the base section's button is the dead one.
		order.put("serviceOrderBs", new JSONArray().put(children.get(1)).put(children.get(0)));
		// With the add-on child first and the base child second, the refresh must place each child
		// by type. The row is awaited until NO900002-1 sits in section one, whose button stays
		// unclickable.
		FragmentFactory.createServiceOrderFragment(0).refreshData();
		Backend.await(() -> text(unpaid.getChildAt(0), R.id.order_id_one).contains("NO900002-1"));
		assertFalse(unpaid.getChildAt(0).findViewById(R.id.btn_pay_one).isClickable());
		assertTrue(unpaid.getChildAt(0).findViewById(R.id.btn_pay_two).isClickable());
	}

	/** A row bound again to a changed order keeps no section of the old one, and its unpaid child pays. */
	@Test
	public void rowBoundAgainShowsOnlyTheNewSectionsWithLivePayButtons() throws Exception {
		// At first the base child makes btn_pay_one unclickable. After it is set to payState "0"
		// and left as the only child, the rebound row must hide section two and enable
		// btn_pay_one.
		JSONObject order = order("o2");
		JSONObject base = order.getJSONArray("serviceOrderBs").getJSONObject(0);
		ListView unpaid = open(0);
		assertFalse(unpaid.getChildAt(0).findViewById(R.id.btn_pay_one).isClickable());

		base.put("payState", "0");
		order.put("serviceOrderBs", new JSONArray().put(base));
		FragmentFactory.createServiceOrderFragment(0).refreshData();
		Backend.await(() -> unpaid.getChildAt(0).findViewById(R.id.content_child_two).getVisibility() == View.GONE);
		assertTrue(unpaid.getChildAt(0).findViewById(R.id.btn_pay_one).isClickable());
	}

	/** Recreated (say, turned), the screen lists the orders of each tab again. */
	@Test
	public void recreatedScreenListsTheOrdersAgain() {
		// Only the paid tab is checked here, and the test waits for its one order.
		Backend.recreated(ServiceOrderActivity.class, null);
		ListView paid = list(1);
		Backend.await(() -> paid.getChildCount() == 1);
		assertTrue(text(paid.getChildAt(0), R.id.order_id).contains("NO900001"));
	}

	/** The billing stand-in set to paid by test code: the success screen opens and its return refreshes the tabs. */
	@Test
	public void paidAlipayResultOpensSuccessScreenAndRefreshesOrders() throws Exception {
		// sResultStatus is set through reflection so that the pay call goes on to the success
		// screen. The finally block puts back "4000" so later tests do not start with it.
		Field status = AlipayHelper.class.getDeclaredField("sResultStatus");
		status.setAccessible(true);
		status.set(null, "9000");
		try {
			ListView unpaid = open(0);
			OrderInfo order = (OrderInfo) unpaid.getAdapter().getItem(0);
			// The first choice of the pay list is used with the first unpaid order.
			PayManager.doPay(mActivity, PayManager.initChoicePayList().get(0), order);
			Backend.await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
			Intent next = shadowOf(mActivity).getNextStartedActivity();
			assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());

			// The server is updated before the success screen returns. The refresh triggered by
			// the result then finds no unpaid orders and two paid ones.
			order("o2").put("payState", "1"); // the payment reaches the backend
			PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
			((TitleBarView) success.findViewById(R.id.title_bar)).getRightView().performClick();
			assertTrue(success.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
			shadowOf(mActivity).receiveResult(next, Activity.RESULT_OK, null);
			ListView paid = list(1);
			Backend.await(() -> unpaid.getAdapter().getCount() == 0 && paid.getAdapter().getCount() == 2);
			// The list's grandparent holds null_notice, which must show once the unpaid tab is
			// empty.
			assertEquals(View.VISIBLE, ((View) unpaid.getParent().getParent()).findViewById(R.id.null_notice).getVisibility());
		} finally {
			status.set(null, "4000");
		}
	}

	/** A payment finished after the order screen was closed and opened again opens one success screen, not one per visit. */
	@Test
	public void paymentResultReachesOnlyTheOpenOrderScreen() {
		ActivityController<ServiceOrderActivity> closed = Robolectric.buildActivity(ServiceOrderActivity.class).setup();
		// The first screen is fully destroyed before a second opens. The fired pay message must
		// then start a success screen from the open one only.
		closed.pause().stop().destroy();
		open(0);
		MsgCenter.fire(MsgConstant.ORDER_PAY_FINISH, PayType.ALIPAY, "9000");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(closed.get()).getNextStartedActivity());
	}

	/** Starts the order screen and waits for the first order of the given tab. */
	private ListView open(int tab) {
		mActivity = Robolectric.buildActivity(ServiceOrderActivity.class).setup().get();
		// Idling 100 ms lets the fragments attach before list(tab) reads their views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = list(tab);
		Backend.await(() -> list.getChildCount() > 0);
		return list;
	}

	private static ListView list(int tab) {
		View page = FragmentFactory.createServiceOrderFragment(tab).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.pull_list)).getRefreshableView();
	}

	private static JSONObject order(String id) throws Exception {
		JSONArray orders = Backend.server().state().getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (id.equals(orders.getJSONObject(i).getString("pkServiceOrder"))) {
				return orders.getJSONObject(i);
			}
		}
		// A missing order fails the test with its id, rather than returning null.
		throw new AssertionError(id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
