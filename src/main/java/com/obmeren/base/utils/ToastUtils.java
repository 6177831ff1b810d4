package com.obmeren.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Each call builds and shows a new Toast, so it must run on a thread with a Looper, normally the
 * main thread.
 */
public class ToastUtils {

    /**
     * showing long toast.
     *
     * @param ctx    the context
     * @param msgId the content to show
     */
    public static final void showLongToast(final Context ctx, final int msgId) {
        doShow(ctx, msgId, Toast.LENGTH_LONG);
    }

    /**
     * showing short toast.
     *
     * @param ctx    the context
     * @param msgId the content to show
     */
    public static final void showShortToast(final Context ctx, final int msgId) {
        doShow(ctx, msgId, Toast.LENGTH_SHORT);
    }

    /**
     * showing long toast.
     *
     * @param ctx    the context
     * @param msg the content to show
     */
    public static final void showLongToast(final Context ctx, final String msg) {
        doShow(ctx, msg, Toast.LENGTH_LONG);
    }

    /**
     * showing short toast.
     *
     * @param ctx    the context
     * @param msg the content to show
     */
    public static final void showShortToast(final Context ctx, final String msg) {
        doShow(ctx, msg, Toast.LENGTH_SHORT);
    }

    /**
     * resId must name a string resource; an unknown id throws Resources.NotFoundException.
     */
    private static void doShow(final Context ctx, final int resId, final int duration) {
        Toast.makeText(ctx, resId, duration).show();
    }


    private static void doShow(final Context ctx, final String msg, final int duration) {
        Toast.makeText(ctx, msg, duration).show();
    }
}
