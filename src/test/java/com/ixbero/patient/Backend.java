package com.ixbero.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsString;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.volley.multipart.MultiPartStack;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Test support: the in-process stand-in backend, shared by all tests of one JVM.
 */
public class Backend {

	private static StandInServer sServer;
	private static RequestQueue sQueue;
	private static Context sQueueContext;

	/** Starts the stand-in once per JVM and points the app's host setting at it. */
	public static synchronized StandInServer start() {
		if (sServer == null) {
			try {
				sServer = StandInServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("ixbero.basehost", sServer.getBaseUrl());
		}
		return sServer;
	}

	/** Reloads the seed data. */
	public static void reset() {
		start().reset();
	}

	public static StandInServer server() {
		return start();
	}

	/** Polls the condition for up to 10 s while running the main looper; fails on timeout. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the backend");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A Volley queue of the app's own kind (MultiPartStack), one per test application. */
	public static synchronized RequestQueue queue() {
		start();
		if (sQueueContext != UtilsUi.getContext()) {
			if (sQueue != null) {
				sQueue.stop();
			}
			sQueueContext = UtilsUi.getContext();
			sQueue = Volley.newRequestQueue(sQueueContext, new MultiPartStack());
		}
		return sQueue;
	}

	/**
	 * Sends the request through BaseProtocol.postRequest and returns the response handed to
	 * onSuccess or onFail (a failure has a non-empty error message).
	 */
	public static XinResponse send(BaseProtocol protocol) {
		final XinResponse[] result = new XinResponse[1];
		final boolean[] finished = new boolean[1];
		protocol.postRequest(queue(), new BaseProtocol.ProtocolResultCallBack() {
			@Override
			public void onSuccess(XinResponse response) {
				result[0] = response;
			}

			@Override
			public void onFail(XinResponse response) {
				result[0] = response;
			}

			@Override
			public void onFinish() {
				finished[0] = true;
			}
		});
		await(() -> finished[0]);
		return result[0];
	}

	/** A plain activity for protocols and toasts. */
	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Logs a seed account in the way LoginActivity does: stores the encrypted user_name and
	 * user_password, sends UserManager.requestLogin and stores the login JSON.
	 */
	public static UserInfo login(String user, String password) {
		start();
		UtilsSharedPreference.setStringValue(UtilsUi.getContext(), "user_name", UtilsString.getLowerCase(user));
		UtilsSharedPreference.setStringValue(UtilsUi.getContext(), "user_password", UtilsString.getLowerCase(password));
		final XinResponse[] result = new XinResponse[1];
		UserManager.getUserManager(UtilsUi.getContext()).requestLogin(activity(), null, user, password, queue(),
				new BaseProtocol.ProtocolResultCallBack() {
					@Override
					public void onSuccess(XinResponse response) {
						UserManager.storeUserInfoDirect(UtilsUi.getContext(), response.getContent().toString());
						result[0] = response;
					}

					@Override
					public void onFail(XinResponse response) {
						throw new AssertionError("login failed: " + response.getErrorMsg());
					}

					@Override
					public void onFinish() {
					}
				});
		await(() -> result[0] != null);
		return UserManager.getUserInfo(UtilsUi.getContext());
	}

	/** Logs into the chat stand-in as sender (password = name) and sends count text messages to to. */
	public static void chat(String sender, String to, String text, int count) {
		EMCallBack fail = new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
				throw new AssertionError(error);
			}

			public void onProgress(int progress, String status) {
			}
		};
		EMChatManager.getInstance().login(sender, sender, fail);
		for (int i = 0; i < count; i++) {
			EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, to), fail);
		}
	}

	/** A copy of the connection listeners the app has added to the chat stand-in. */
	@SuppressWarnings("unchecked")
	public static List<EMConnectionListener> chatListeners() throws Exception {
		Field listeners = EMChatManager.class.getDeclaredField("connectionListeners");
		listeners.setAccessible(true);
		synchronized (EMChatManager.getInstance()) {
			return new ArrayList<EMConnectionListener>((List<EMConnectionListener>) listeners.get(EMChatManager.getInstance()));
		}
	}

	/** The chat reports a login elsewhere (-1014) to the listeners added since before, as its SDK does. */
	public static void chatLoggedInElsewhere(List<EMConnectionListener> before) throws Exception {
		List<EMConnectionListener> added = chatListeners();
		added.removeAll(before);
		for (EMConnectionListener listener : added) {
			listener.onDisconnected(-1014);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts a screen and recreates it, as a turn does, letting the 100 ms task that shows its
	 * pages run before and after; answers the recreated screen.
	 */
	public static <T extends Activity> T recreated(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return screen.get();
	}
}
