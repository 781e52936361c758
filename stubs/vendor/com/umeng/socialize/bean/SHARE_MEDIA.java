// Stand-in for the Umeng share SDK: the share platforms (all shown by default on the share board).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, TENCENT, SINA, RENREN, DOUBAN, SMS, EMAIL }
