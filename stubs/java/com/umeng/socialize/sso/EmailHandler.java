package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK's EmailHandler (the email platform).
 */
public class EmailHandler extends UMSsoHandler {
	public EmailHandler() {
		super(5662);
	}
}
