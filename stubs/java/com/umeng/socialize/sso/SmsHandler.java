package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK's SmsHandler (the SMS platform).
 */
public class SmsHandler extends UMSsoHandler {
	public SmsHandler() {
		super(5661);
	}
}
