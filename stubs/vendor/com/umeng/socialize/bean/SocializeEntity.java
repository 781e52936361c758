// Stand-in for the Umeng share SDK: the share entity handed to platform click listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {}
