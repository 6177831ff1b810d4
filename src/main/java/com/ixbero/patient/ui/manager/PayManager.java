/*
 * Lists the payment choices and starts a payment for an order with the one picked. All members are
 * static and keep no state between calls. For Alipay, ProtocolAlipayinfo is posted first to fetch
 * a payment string, and its success callback hands that string to AlipayHelper. The SDK outcome is
 * then broadcast through MsgCenter as ORDER_PAY_FINISH instead of being returned. For WeChat Pay,
 * an MmpayOrderInfo is built and passed to MmpayHelper.
 */
package com.ixbero.patient.ui.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.paylib.alipay.AliResultListener;
import com.paylib.alipay.AlipayHelper;
import com.paylib.mmpay.MmpayHelper;
import com.paylib.mmpay.MmpayOrderInfo;
import com.ixbero.patient.R;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.ui.bean.OrderInfo;
import com.ixbero.patient.ui.bean.PayItemInfo;
import com.ixbero.patient.ui.bean.PayItemInfo.PayType;
import com.ixbero.patient.ui.protocol.ProtocolAlipayinfo;
import com.ixbero.patient.volley.multipart.MultiPartStack;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class PayManager {
	/**
	 * 初始化支付list
	 */
	public static List<PayItemInfo> initChoicePayList() {
		// Each call builds a new list with new items, so a caller may change them without
		// affecting later calls; the order is Alipay, then WeChat Pay.
		List<PayItemInfo> mServiceList = new ArrayList<PayItemInfo>();
		PayItemInfo aliPayInfo = new PayItemInfo();
		aliPayInfo.type = PayType.ALIPAY;
		aliPayInfo.title = "支付宝";
		aliPayInfo.subhead = "推荐支付宝用户使用";
		aliPayInfo.resId = R.drawable.ic_pay_ali;
		mServiceList.add(aliPayInfo);
		PayItemInfo mmPayInfo = new PayItemInfo();
		mmPayInfo.type = PayType.MMPAY;
		mmPayInfo.title = "微信支付";
		mmPayInfo.subhead = "推荐微信用户使用";
		mmPayInfo.resId = R.drawable.ic_pay_mm;
		mServiceList.add(mmPayInfo);
		return mServiceList;
	}

	/**
	 * 支付
	 */

	public static void doPay(Activity activity, PayItemInfo payItemInfo,
			OrderInfo orderInfo) {
		// 支付宝支付
		if (payItemInfo.type == PayType.ALIPAY) {
			// Nothing is returned to the caller: the Alipay outcome arrives later through
			// MsgCenter, and at most one branch runs since type holds a single value.
			getAlipayInfo(activity, payItemInfo,orderInfo);
		}
		// 微信支付
		if (payItemInfo.type == PayType.MMPAY) {
			doPayMmPay(activity,payItemInfo,orderInfo);

		}
		if (payItemInfo.type == PayType.UNIONPAY) {

		}
	}

	/**
	 * 微信支付
	 */
	private static void doPayMmPay(Activity activity,PayItemInfo payItemInfo,
			OrderInfo orderInfo) {
		MmpayOrderInfo payInfo = new MmpayOrderInfo();
		payInfo.appId = "";
		payInfo.partner = "";
		payInfo.timeStamp = "";
		payInfo.prepayId = "";
		payInfo.nonceStr = "";
		payInfo.sign = "";
		new MmpayHelper(activity, payInfo);
		
	}

	/**
	 * 获取支付宝支付的相关信息
	 */
	public static void getAlipayInfo(final Activity activity,
			PayItemInfo payItemInfo, OrderInfo orderInfo) {
		// An order with a child id is paid by that id with type "2"; otherwise the parent id goes
		// with type "1". For example, childId "" and parentId "P1" sends P1 with "1", and a null
		// childId counts as missing too.
		ProtocolAlipayinfo pro = new ProtocolAlipayinfo(activity,
				TextUtils.isEmpty(orderInfo.childId) ? orderInfo.parentId
						: orderInfo.childId, TextUtils.isEmpty(orderInfo.childId) ? "1"
						: "2");
		// Each call creates its own request queue with a MultiPartStack, stopped once the answer
		// is in.
		final RequestQueue requestQueue = Volley.newRequestQueue(activity, new MultiPartStack());
		pro.postRequest(requestQueue
				,new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				// The payment string is the results field of the response content, passed on
				// unchanged to the Alipay SDK.
				String payInfo = UtilsJson.getString(response.getContent(), "results");
				doPayAlipay(activity, payInfo);
			}

			@Override
			public void onFinish() {
				requestQueue.stop();
			}

			@Override
			public void onFail(XinResponse response) {
			}
		});
		
	}

	/**
	 * Can be called directly when a payment string is already at hand; the SDK's result string is
	 * not parsed here.
	 */
	public static void doPayAlipay(final Activity activity, String payInfo) {
		AlipayHelper mAlipay = new AlipayHelper(activity);
		mAlipay.pay(payInfo, new AliResultListener() {

			@Override
			public void onResult(String result) {
				// Subscribers get PayType.ALIPAY and then the raw SDK result string as the event
				// arguments.
				MsgCenter.fire(MsgConstant.ORDER_PAY_FINISH, PayType.ALIPAY,result);
			}
		});
	}

}
