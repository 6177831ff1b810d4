/*
 * Wraps View.postOnAnimation, an API 16 call, so callers can queue a runnable for the next
 * animation frame.
 */
package com.ixbero.patient.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    static public void postOnAnimation(View view,Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
