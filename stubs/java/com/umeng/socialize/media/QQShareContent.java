package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's QQShareContent: the content shared to QQ.
 */
public class QQShareContent extends BaseShareContent {
}
