/*
 * Starts the order screen on a fresh, logged-in backend and calls PayManager.doPay directly with
 * entries from initChoicePayList. It learns how many payments were refused by counting shown
 * dialogs whose message reads the failure text. A second test binds one PaySelectHolder row to two
 * entries in turn, to check that the first entry's checked mark does not stay on the row.
 */
package com.ixbero.patient.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.ixbero.patient.Backend;
import com.ixbero.patient.R;
import com.ixbero.patient.ui.actvity.ServiceOrderActivity;
import com.ixbero.patient.ui.bean.OrderInfo;
import com.ixbero.patient.ui.bean.PayItemInfo;
import com.ixbero.patient.ui.holder.PaySelectHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Paying an order from the order screen: the billing stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

	@Test
	public void alipayIsRefusedAndTheWeChatEntryDoesNotRunAlipay() throws Exception {
		Backend.reset();
		Backend.login("demo01", "123456");
		ServiceOrderActivity activity = Robolectric.buildActivity(ServiceOrderActivity.class).setup().get();
		OrderInfo order = new OrderInfo(new JSONObject("{\"pkServiceOrder\":\"o2\"}"));
		List<PayItemInfo> choices = PayManager.initChoicePayList();

		// The confirm handler of the pay dialog: WeChat, then Alipay.
		PayManager.doPay(activity, choices.get(1), order);
		PayManager.doPay(activity, choices.get(0), order);
		// Waits for the first refusal, then a further 500 ms, so that a late second refusal from
		// the other call would still be counted.
		Backend.await(() -> refusals() > 0);
		long end = System.currentTimeMillis() + 500;
		Backend.await(() -> System.currentTimeMillis() > end);

		// Exactly one refusal and no started activity means the WeChat entry neither ran the
		// Alipay payment nor opened a screen.
		assertEquals(1, refusals());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void choiceRowBoundAgainToAnUncheckedEntryIsNotMarked() {
		List<PayItemInfo> choices = PayManager.initChoicePayList();
		// Marking the first entry checked gives the row a background on its first bind; the second
		// bind, to an unchecked entry, must clear it.
		choices.get(0).isChecked = true;
		PaySelectHolder row = new PaySelectHolder(Backend.activity());
		row.setData(choices.get(0), 0);
		row.setData(choices.get(1), 1);
		assertNull(row.getRootView().findViewById(R.id.view_content).getBackground());
	}

	/** The notice dialogs that tell the payment failed. */
	private static int refusals() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView msg = (TextView) dialog.findViewById(R.id.dlg_alert_msg);
			if (msg != null && "支付失败".equals(msg.getText().toString())) {
				count++;
			}
		}
		return count;
	}
}
