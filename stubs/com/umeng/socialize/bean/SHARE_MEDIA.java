// Stand-in for umeng share's SHARE_MEDIA (com.umeng.socialize.bean): the share targets offered.
package com.umeng.socialize.bean;

/**
 * Only two targets here; umeng's SHARE_MEDIA lists many more platforms.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
