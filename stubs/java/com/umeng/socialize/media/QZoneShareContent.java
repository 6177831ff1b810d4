package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's QZoneShareContent: the content shared to QZONE.
 */
public class QZoneShareContent extends BaseShareContent {
}
