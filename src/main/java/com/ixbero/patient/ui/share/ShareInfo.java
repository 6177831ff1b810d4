package com.ixbero.patient.ui.share;

/**
 * ShareHelper reads every field. localImg is a resource id used only for mail.
 */
public class ShareInfo {
	public String content;// 分享的内容
	public int localImg;// 本地图片资源
	public String imgUrl;// 分享图片 url地址
	public String openUrl;// 打开的链接地址
	public String title;// 分享的名称
}
