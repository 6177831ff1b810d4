package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK's SinaSsoHandler (the Sina platform).
 */
public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5650);
	}
}
