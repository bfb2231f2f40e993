/*
 * Wraps a map POI item for a list, with a flag marking header rows; both getters return a fixed
 * placeholder text when the item is null.
 */
package com.garlaren.guanyun.bean.address;

import com.amap.api.services.core.PoiItem;

public class NearbyAddressInfo {
    public PoiItem poiItem;
    public boolean isHeader = false;

    public NearbyAddressInfo(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public NearbyAddressInfo(PoiItem poiItem, boolean isHeader) {
        this.poiItem = poiItem;
        this.isHeader = isHeader;
    }

    public String getName() {
        return poiItem == null ? "未知位置" : poiItem.getTitle();
    }

    /**
     * Joins province, city, area name and snippet with no separator between them.
     */
    public String getAddress() {
        // 详细地址
        return poiItem == null ? "未知位置" : (poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
    }
}
