// Stand-in for the Umeng share SDK: a platform handler that does nothing.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {}
