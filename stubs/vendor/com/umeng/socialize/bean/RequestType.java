// Stand-in for the Umeng share SDK: kind of share service asked for.
package com.umeng.socialize.bean;

public enum RequestType { SOCIAL }
