// Stand-in for the Umeng share SDK: share content for one platform (see BaseShareContent).
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {}
