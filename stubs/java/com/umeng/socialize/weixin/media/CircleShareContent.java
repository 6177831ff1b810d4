package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social SDK's CircleShareContent: the content shared to WEIXIN_CIRCLE.
 */
public class CircleShareContent extends BaseShareContent {
}
