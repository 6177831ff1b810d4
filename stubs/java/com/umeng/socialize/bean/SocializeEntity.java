package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's SocializeEntity: the shared item of one controller, handed
 * to the listeners.
 */
public class SocializeEntity {
}
