// Stand-in for the Baidu location SDK: client options, accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode) {}
    public void setCoorType(String coorType) {}
    public void setScanSpan(int millis) {}
    public void setIsNeedAddress(boolean need) {}
}
