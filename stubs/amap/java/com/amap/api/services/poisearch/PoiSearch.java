// Stand-in for the AMap SDK: place search, answered from the stand-in's place data file
// (see PoiData) instead of AMap's servers. Places whose name or address contains the keyword (all,
// if empty), in the query's city (any, if empty) and, with a bound, within its radius of its centre
// (nearest first); then the page asked for (pageNum from 1). The result comes on the main looper,
// like the SDK's network reply: code 1000, or 1900 with no result if the data file cannot be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /** Declares the SDK's checked AMapException; the stand-in never throws it. */
    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query asked = query;
        final SearchBound within = bound;
        new Handler(Looper.getMainLooper()).post(() -> {
            List<PoiData> places;
            try {
                places = PoiData.load();
            } catch (Exception e) {
                listener.onPoiSearched(null, PoiData.CODE_UNKNOWN);
                return;
            }
            List<PoiData> found = new ArrayList<>();
            for (PoiData place : places) {
                if (place.matches(asked.keyword) && place.inCity(asked.city)
                        && (within == null || place.distanceTo(within.center) <= within.radius)) {
                    found.add(place);
                }
            }
            if (within != null) {
                found.sort(Comparator.comparingDouble(place -> place.distanceTo(within.center)));
            }
            ArrayList<PoiItem> page = new ArrayList<>();
            int from = (Math.max(1, asked.pageNum) - 1) * asked.pageSize;
            for (int i = from; i < Math.min(found.size(), from + asked.pageSize); i++) {
                PoiData place = found.get(i);
                page.add(new PoiItem(place.name, place.address, place.point));
            }
            listener.onPoiSearched(new PoiResult(asked, page), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 10;
        private int pageNum = 1;

        /** The category argument is accepted; the place data has no categories. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle of radiusInMeters around center. */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
