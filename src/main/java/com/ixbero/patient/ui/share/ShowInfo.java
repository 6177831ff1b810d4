/*
 * Holds one share choice: an icon resource, a platform and a title.
 */
package com.ixbero.patient.ui.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 友盟分享项包装类
 * 
 */
public class ShowInfo {
	public int icRes;
	public SHARE_MEDIA platform;
	public String title;
}
