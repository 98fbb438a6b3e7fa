/*
 * Robolectric tests of the place search screen and the city picker, run against the test backend
 * and its place data. The device location is fixed with PlacesSupport.fix from XIAMEN's
 * comma-separated fields. The tests read the nearby list through its adapter's data, the typed
 * tips through the latest popup window, and the picker through its list adapter and letter bar.
 * One test swaps in generated place data through a system property, which the @After method clears
 * after every test.
 */
package com.zensator.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.travel.edriver.R;
import com.zensator.PlacesSupport;
import com.zensator.TestBackend;
import com.zensator.adapter.CityListAdapter;
import com.zensator.adapter.SearchAroundAdapter;
import com.zensator.bean.CityBean;
import com.zensator.page.activity.CityPickerActivity;
import com.zensator.page.activity.SearchLocationActivity;
import com.zensator.widget.SideLetterBar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Picking a place and a city, and the place list's order and paging. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /** By Xiamen University, 厦门市. */
    static final String XIAMEN = "24.4380,118.0960,厦门市,思明区,思明南路,厦门大学,厦门大学附近";

    @BeforeClass
    public static void backend() {
        // Starts the shared backend; the returned server is not kept.
        TestBackend.server();
    }

    @After
    public void defaultPlaces() {
        // Clearing the property returns PoiData to its default place data for the next test.
        System.clearProperty(PoiData.PROPERTY);
    }

    private static SearchLocationActivity openSearch() {
        // The type extra 1 is returned unchanged in the result checked below.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SearchLocationActivity.class).putExtra("type", 1);
        return Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
    }

    private static List<String> titles(SearchLocationActivity screen) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.rv_around);
        // Titles come from the adapter's data, so no layout pass is needed to read them.
        for (PoiItem item : ((SearchAroundAdapter) list.getAdapter()).getData()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Types in the search box and returns the tips popup's list. */
    private static ListView type(SearchLocationActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
        // Idling runs the text-change handling that fills and shows the tips popup.
        shadowOf(Looper.getMainLooper()).idle();
        return find(shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().getContentView());
    }

    private static ListView find(View view) {
        // Depth-first search that returns the first ListView found, or null if the tree holds
        // none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void placesAroundAndATypedTipGoBackToTheCaller() {
        PlacesSupport.fix(XIAMEN);
        SearchLocationActivity screen = openSearch();
        TestBackend.await(() -> !titles(screen).isEmpty());
        assertEquals("厦门大学(思明校区)", titles(screen).get(0)); // the nearest
        assertEquals("厦门市", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());

        ListView tips = type(screen, "南普");
        assertEquals("南普陀寺", ((TextView) tips.getAdapter().getView(0, null, tips)).getText().toString());
        shadowOf(tips).performItemClick(0);

        ShadowActivity shadow = shadowOf(screen);
        // Picking a tip finishes the screen with result code 1001 and returns the tip's type,
        // title and point.
        assertEquals(1001, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(1, result.getIntExtra("type", 0));
        assertEquals("南普陀寺", result.getStringExtra("title"));
        LatLonPoint point = result.getParcelableExtra("latLonPoint");
        assertEquals(24.4405, point.getLatitude(), 1e-9);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCityPickedByLetterIsWhereTheSearchThenLooks() {
        PlacesSupport.fix(XIAMEN);
        SearchLocationActivity screen = openSearch();
        screen.findViewById(R.id.tv_city).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CityPickerActivity.class.getName(), asked.intent.getComponent().getClassName());

        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = picker.findViewById(R.id.listview_all_city);
        CityListAdapter cities = (CityListAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        // Items 0 and 1 are not city entries (item 0 is the located city checked below); the
        // remaining names must follow this exact order.
        for (int i = 2; i < cities.getCount(); i++) names.add(((CityBean) cities.getItem(i)).getName());
        assertEquals(List.of("北京", "东莞", "福建", "福州", "广东", "广州", "杭州", "宁波", "莆田", "泉州", "上海",
                "深圳", "温州", "厦门", "漳州", "浙江", "珠海"), names);
        TextView located = (TextView) cities.getView(0, null, list);
        assertEquals("厦门", located.getText().toString());

        SideLetterBar bar = picker.findViewById(R.id.side_letter_bar);
        // The bar is split into 28 equal slots with the letters after two leading slots; Q is
        // letter 16, so the touch lands at the centre of slot 18, at 18.5/28 of the bar's height.
        float q = bar.getHeight() * (2 + 'Q' - 'A' + 0.5f) / 28;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, q, 0));
        assertEquals("Q", ((TextView) picker.findViewById(R.id.tv_letter_overlay)).getText().toString());
        // The letter position for Q must point at the first city filed under Q.
        int at = cities.getLetterPosition("Q");
        assertEquals("泉州", ((CityBean) cities.getItem(at)).getName());
        cities.getView(at, null, list).findViewById(R.id.tv_item_city_listview_name).performClick();
        assertEquals(1001, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // Hands the picker's result back to the search screen as if the picker had returned.
        shadowOf(screen).receiveResult(asked.intent, 1001, shadowOf(picker).getResultIntent());
        assertEquals("泉州", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
        ListView tips = type(screen, "西"); // 西湖公园 (福州) comes first in the place data
        assertEquals("西街", ((TextView) tips.getAdapter().getView(0, null, tips)).getText().toString());
        TestBackend.await(() -> titles(screen).isEmpty()); // nothing of 泉州 within 500 m of Xiamen University
    }

    @Test
    public void placesComeNearestFirstTwentyToAPage() throws Exception {
        StringBuilder json = new StringBuilder("[");
        // Writes 25 places, farthest first, each 0.000135° (about 15 m) further north, so P01 is
        // about 15 m away and P25 about 375 m; the screen must sort them nearest first.
        for (int i = 25; i >= 1; i--) { // listed farthest first, 15 m apart going north
            json.append(String.format("{\"name\":\"P%02d\",\"city\":\"厦门市\",\"district\":\"思明区\",\"address\":\"\",\"lat\":%.6f,\"lng\":118.0960}%s",
                    i, 24.4380 + i * 0.000135, i > 1 ? "," : "]"));
        }
        File places = File.createTempFile("pois", ".json");
        Files.writeString(places.toPath(), json);
        // Points PoiData at the temporary file in place of its default data.
        System.setProperty(PoiData.PROPERTY, places.getPath());
        PlacesSupport.fix(XIAMEN);
        SearchLocationActivity screen = openSearch();
        // The first page holds 20 places: P01 to P20 in distance order.
        TestBackend.await(() -> titles(screen).size() == 20);
        for (int i = 0; i < 20; i++) assertEquals(String.format("P%02d", i + 1), titles(screen).get(i));

        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_refresh);
        assertTrue(refresh.autoLoadMore());
        // The second load-more adds the remaining 5.
        TestBackend.await(() -> titles(screen).size() == 25);
        assertEquals(List.of("P21", "P22", "P23", "P24", "P25"), titles(screen).subList(20, 25));
        assertTrue(refresh.autoLoadMore()); // page 3 is empty: load-more switches off
        shadowOf(Looper.getMainLooper()).idle();
        // The third load started but brought nothing, and after idling, load-more is off, so a
        // further call returns false and the list stays at 25.
        assertFalse(refresh.autoLoadMore());
        assertEquals(25, titles(screen).size());
    }
}
