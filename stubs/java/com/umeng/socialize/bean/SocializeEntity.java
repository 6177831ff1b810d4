package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's SocializeEntity: the shared item of one controller
 * (its descriptor), handed to the listeners.
 */
public class SocializeEntity {
	private final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
