// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location). The options
// don't change the report: the location comes from a setting (see LocationSetting).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    /**
     * Ignored, so no fixes repeat; the real client repeats fixes every span when the span is at
     * least 1000 ms.
     */
    public void setScanSpan(int span) {
    }
}
