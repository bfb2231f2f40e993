// Stand-in for AMap search SDK com.amap.api.services.core.PoiItem (one place found by PoiSearch).
package com.amap.api.services.core;

public class PoiItem {

    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String adName;

    /**
     * The AMap SDK constructor takes only id, point, title and snippet; province, city and
     * district come through setters.
     */
    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet,
                   String provinceName, String cityName, String adName) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getPoiId() { return poiId; }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    public String getTitle() { return title; }

    /** The street address, without province, city and district. */
    public String getSnippet() { return snippet; }

    public String getProvinceName() { return provinceName; }

    public String getCityName() { return cityName; }

    /** The district. */
    public String getAdName() { return adName; }

    @Override
    public String toString() { return title; }
}
