// Stand-in for AMap's location fix (com.amap.api.location.AMapLocation): a Location with the address fields the code reads.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "";
    int locationType;
    String country = "";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String adCode = "";
    String street = "";
    String streetNum = "";
    String address = "";
    String poiName = "";
    String aoiName = "";

    AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /** Province, city, district, street and number. */
    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    /** The area the fix lies in; empty when the stand-in knows of none. */
    public String getAoiName() {
        return aoiName;
    }
}
