/*
 * Fires ORDER_PAY_FINISH through MsgCenter at a resumed ServiceOrderActivity and checks that the
 * pay result code decides the outcome. With 6001 the screen stays and a dialog shows; with 9000
 * PaySuccessActivity is started. Backend is reset and demo01 logged in first, so the order screen
 * can be set up.
 */
package com.ixbero.patient.base.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixbero.patient.Backend;
import com.ixbero.patient.ui.actvity.PaySuccessActivity;
import com.ixbero.patient.ui.actvity.ServiceOrderActivity;
import com.ixbero.patient.ui.bean.PayItemInfo.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fired message reaches the order screen with its arguments: the pay result code in args[1]
 * decides between the success screen and a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

	@Test
	public void payFinishArgumentsReachTheOrderScreen() {
		Backend.reset();
		Backend.login("demo01", "123456");
		ServiceOrderActivity activity = Robolectric.buildActivity(ServiceOrderActivity.class).setup().get();

		MsgCenter.fire(MsgConstant.ORDER_PAY_FINISH, PayType.ALIPAY, "6001");
		// Runs work posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(true, ShadowDialog.getLatestDialog().isShowing());

		MsgCenter.fire(MsgConstant.ORDER_PAY_FINISH, PayType.ALIPAY, "9000");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
	}
}
