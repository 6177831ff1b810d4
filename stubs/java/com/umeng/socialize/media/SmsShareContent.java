package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's SmsShareContent: the content shared to SMS.
 */
public class SmsShareContent extends BaseShareContent {
}
