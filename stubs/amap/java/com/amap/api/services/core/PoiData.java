// Stand-in for the AMap SDK, stand-in's own helper (not an SDK class): the place data that
// PoiSearch and Inputtips answer from in place of AMap's servers. It is a JSON array of
// {"name","city","district","address","lat","lng"} read from the file named by the system property
// amap.stub.pois, default "stubs/amap/pois.json" (relative to the working directory, the repo root).
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class PoiData {
    public static final String PROPERTY = "amap.stub.pois";
    /** Result code for "the data file could not be read" (the SDK's unknown-error code). */
    public static final int CODE_UNKNOWN = 1900;

    public final String name;
    public final String city;
    public final String address;
    public final LatLonPoint point;

    private PoiData(JSONObject json) throws JSONException {
        name = json.getString("name");
        city = json.getString("city");
        address = json.getString("district") + json.getString("address");
        point = new LatLonPoint(json.getDouble("lat"), json.getDouble("lng"));
    }

    public static List<PoiData> load() throws IOException, JSONException {
        String path = System.getProperty(PROPERTY, "stubs/amap/pois.json");
        JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        List<PoiData> places = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            places.add(new PoiData(array.getJSONObject(i)));
        }
        return places;
    }

    /** An empty keyword matches every place; otherwise the name or address must contain it. */
    public boolean matches(String keyword) {
        return keyword == null || keyword.isEmpty() || name.contains(keyword) || address.contains(keyword);
    }

    /** An empty city matches every place; "厦门" and "厦门市" name the same city. */
    public boolean inCity(String wanted) {
        return wanted == null || wanted.isEmpty() || strip(wanted).equals(strip(city));
    }

    public float distanceTo(LatLonPoint other) {
        return AMapUtils.calculateLineDistance(new LatLng(point.getLatitude(), point.getLongitude()),
                new LatLng(other.getLatitude(), other.getLongitude()));
    }

    private static String strip(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
