package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's SinaShareContent: the content shared to SINA.
 */
public class SinaShareContent extends BaseShareContent {
}
