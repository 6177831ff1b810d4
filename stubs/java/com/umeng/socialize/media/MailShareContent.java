package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's MailShareContent: the content shared by email.
 */
public class MailShareContent extends BaseShareContent {
	public MailShareContent(UMImage image) {
	}
}
