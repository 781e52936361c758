// Stand-in for the Umeng share SDK: anything that can be shared (image or share content).
package com.umeng.socialize.media;

public interface UMediaObject {}
