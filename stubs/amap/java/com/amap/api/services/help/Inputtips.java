// Stand-in for the AMap SDK: typing suggestions, answered from the stand-in's place data
// file (see PoiData) instead of AMap's servers: up to 10 places whose name contains the typed text,
// those in the query's city first. The answer comes on the main looper with code 1000, or with no
// tips and 1900 if the data file cannot be read.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<PoiData> places;
            try {
                places = PoiData.load();
            } catch (Exception e) {
                listener.onGetInputtips(new ArrayList<>(), PoiData.CODE_UNKNOWN);
                return;
            }
            List<PoiData> found = new ArrayList<>();
            for (PoiData place : places) {
                if (place.name.contains(query.keyword)) {
                    found.add(place);
                }
            }
            found.sort(Comparator.comparing(place -> !place.inCity(query.city)));
            List<Tip> tips = new ArrayList<>();
            for (PoiData place : found.subList(0, Math.min(10, found.size()))) {
                tips.add(new Tip(place.name, place.point));
            }
            listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
