// Stand-in for AMap location SDK com.amap.api.location.AMapLocation (one location fix or its error).
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String cityCode;
    private final String address;

    AMapLocation(int errorCode, String errorInfo, double latitude, double longitude, String cityCode, String address) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode;
        this.address = address;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getCityCode() { return cityCode; }

    public String getAddress() { return address; }

    /** The fix gives no point of interest or area of interest name, only the address. */
    public String getPoiName() { return ""; }

    public String getAoiName() { return ""; }

    public String toStr() {
        return "errorCode=" + errorCode + "#errorInfo=" + errorInfo + "#latitude=" + latitude
                + "#longitude=" + longitude + "#cityCode=" + cityCode + "#address=" + address;
    }
}
