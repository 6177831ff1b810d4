package com.obmeren.base.core;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 触发器，需要设定一组消息，当这组消息全触发后，trigger被触发，触发回调
 * 
 * @see Trigger.OnTrigger
 * 
 * 如果消息不完整，则不触发
 */
public class Trigger {

    /* 消息触发回调 */
    private OnTrigger onTrigger;
    /**
     * Kept so reset can rebuild the set.
     */
    private String[] msgs;
    private Set<String> msgSet = new HashSet<String>();
    /**
     * Makes the callback run once per reset, even if messages fire again after the set is empty.
     */
    private volatile boolean firing = false;

    /*
     * 为 Trigger 设置回调。
     */
    public void setTriggerCallback(OnTrigger onTrigger) {
        this.onTrigger = onTrigger;
    }

    /**
     * 期望收到这一组消息。
     * 
     * @param msgs 触发消息的信息
     */
    public void expect(String... msgs) {
        this.msgs = msgs;
        msgSet.clear();
        // Null or empty msgs leave the set empty, so the first fire triggers the callback.
        if (this.msgs != null) {
            for(String s:this.msgs) {
                msgSet.add(s);
            }
        }
    }

    /**
     * 触发某消息，由消息键值作为msg参数传递来表示此处的某消息。
     * 
     * @param msg 消息键值
     */
    public void fire(String msg) {
        Log.d("trigger", "fire " + msg);
        // Removing a message that was never expected or already fired does nothing, so duplicate
        // fires are harmless.
        msgSet.remove(msg);
        if (msgSet.isEmpty() && !firing) {
            firing = true;
            if (onTrigger != null)
                onTrigger.onTrigger(this);
        }
    }

    /**
     * 重置，要再次预期一次消息
     */
    public void reset() {
        // Cleared before expect, so the next full set of messages triggers again.
        firing = false;
        expect(msgs);
    }

    /**
     * 当前是否处于已经触发的状态
     * 
     * @return 已触发且尚未调用 reset 时返回 {@code true}，否则返回 {@code false}
     */
    public boolean isFired() {
        return firing;
    }

    /**
     * 消息触发时的回调方法。
     * 
     */
    public interface OnTrigger {
        /**
         * 当消息与预期消息匹配时，由Trigger调用此方法
         * 
         * @param trigger 消息触发的trigger
         */
        void onTrigger(Trigger trigger);
    }

}
