// Stand-in for AMap search SDK com.amap.api.services.poisearch.PoiSearch. There are no map servers: it
// searches a small file of real places (places.json on the class path, from stubs/amap/resources) by
// keyword (title or address), bound (radius in metres around a centre, nearest first) and city (name or
// city code, when the query is city-limited), one page at a time (pages count from 1).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    private static List<Place> sPlaces;

    private final Query mQuery;
    private SearchBound mBound;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public SearchBound getBound() { return mBound; }

    public void setBound(SearchBound bound) { mBound = bound; }

    /**
     * Searches only the bundled places and never goes over the network, unlike the AMap SDK
     * searchPOI, which queries its servers and throws AMapException. Here the only failure is an
     * unreadable places.json, which comes out as IllegalStateException.
     */
    public PoiResult searchPOI() {
        String keyword = mQuery.keyword == null ? "" : mQuery.keyword.trim();
        String city = mQuery.city == null ? "" : mQuery.city.trim();
        List<PoiItem> found = new ArrayList<>();
        final Map<PoiItem, Double> distances = new HashMap<>();
        for (Place p : places()) {
            if (!keyword.isEmpty() && !p.item.getTitle().contains(keyword) && !p.item.getSnippet().contains(keyword)) continue;
            if (mQuery.cityLimit && !city.isEmpty() && !city.equals(p.cityCode) && !p.item.getCityName().startsWith(city)) continue;
            if (mBound != null) {
                double d = distance(mBound.center, p.item.getLatLonPoint());
                if (d > mBound.range) continue;
                distances.put(p.item, d);
            }
            found.add(p.item);
        }
        if (mBound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) { return Double.compare(distances.get(a), distances.get(b)); }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(mQuery.pageNum - 1, 0) * mQuery.pageSize;
        for (int i = from; i < found.size() && i < from + mQuery.pageSize; i++) page.add(found.get(i));
        return new PoiResult(page);
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized List<Place> places() {
        if (sPlaces != null) return sPlaces;
        try (InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("places.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            List<Place> places = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                places.add(new Place(new PoiItem(o.getString("id"),
                        new LatLonPoint(o.getDouble("latitude"), o.getDouble("longitude")),
                        o.getString("title"), o.getString("address"), o.getString("province"),
                        o.getString("city"), o.getString("district")), o.getString("cityCode")));
            }
            sPlaces = places;
            return places;
        } catch (Exception e) {
            throw new IllegalStateException("places.json not readable", e);
        }
    }

    private static class Place {
        final PoiItem item;
        final String cityCode;

        Place(PoiItem item, String cityCode) {
            this.item = item;
            this.cityCode = cityCode;
        }
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum = 1;
        boolean cityLimit;

        /**
         * @param keyword searched in titles and addresses; empty matches all
         * @param ctgr    category (the places carry none)
         * @param city    city name or city code
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public int getPageNum() { return pageNum; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public boolean isCityLimit() { return cityLimit; }

        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int range;

        /** @param range radius in metres */
        public SearchBound(LatLonPoint center, int range) {
            this.center = center;
            this.range = range;
        }
    }
}
