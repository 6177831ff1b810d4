package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's EMCallBack (the result of a login or a send).
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
