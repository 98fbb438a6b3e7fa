/*
 * Robolectric tests of the nearby-driver map fragment, the nearby list and the same-order list,
 * run against the shared test server. Before each test, driver 1002 is put online at a fixed point
 * by changing the server's store directly under its lock, and the app logs in as driver 1001;
 * afterwards the change is undone. Screens are built with Robolectric, and TestBackend.await polls
 * until markers, the camera position or list rows appear. A marker's colour is read from its drawn
 * bitmap, which is why native graphics mode is on.
 */
package com.zensator.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.travel.edriver.R;
import com.zensator.PlacesSupport;
import com.zensator.TestBackend;
import com.zensator.api.OrderDataSource;
import com.zensator.baselib.bean.CreateOrderRequest;
import com.zensator.baselib.bean.UserOrderBean;
import com.zensator.location.LocationHolder;
import com.zensator.page.activity.NearDriverActivity;
import com.zensator.page.activity.SameOrderDriverActivity;
import com.zensator.page.fragment.NearFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

/** The drivers map and its marker colours, the nearby list and the same-order list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the markers are drawn bitmaps
public class DriversAroundTest {
    private static StubServer srv;
    /**
     * The store's record of driver 1002, changed by the setup, the colour test and the teardown.
     */
    private Store.Driver other;

    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
    }

    /** Driver 1002 listening 300 m north of Xiamen University; the app logged in as 1001. */
    @Before
    public void otherDriverOnline() throws Exception {
        other = srv.store.drivers.get(1002);
        // Every change this class makes to the store is done while holding the store's lock.
        synchronized (srv.store) {
            other.workStatus = 1;
            other.lat = "24.4407";
            other.lon = "118.0960";
        }
        PlacesSupport.login("13800000001", "driver123");
    }

    @After
    public void otherDriverGone() {
        synchronized (srv.store) {
            // Status 10 and a null position undo the setup for driver 1002.
            other.workStatus = 10;
            other.lat = other.lon = null;
        }
    }

    private static NearFragment near() {
        // A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so getView is
        // non-null when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NearFragment near = new NearFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, near).commitNow();
        return near;
    }

    private static AMap map(NearFragment near) {
        return ((MapView) near.getView().findViewById(R.id.map)).getMap();
    }

    @Test
    public void theMapMarksEachOnlineDriverAndShowsTheStreet() {
        NearFragment near = near();
        AMap map = map(near);
        // Waits for the marker at driver 1002's latitude, 24.4407.
        TestBackend.await(() -> markerAt(map, 24.4407) != null);

        // Fixes the device at XIAMEN; the location label is built from that fix's district, street
        // and place text.
        PlacesSupport.fix(PlacesTest.XIAMEN);
        assertEquals("位置：思明区 思明南路 厦门大学附近",
                ((TextView) near.getView().findViewById(R.id.tv_current_location)).getText().toString());
        // The camera must end on the fix's latitude, 24.438, which shows its move callbacks have
        // run.
        TestBackend.await(() -> Math.abs(map.getCameraPosition().target.latitude - 24.438) < 1e-9); // camera callbacks ran

        near.getView().findViewById(R.id.v_home_near_driver).performClick();
        Intent next = shadowOf(near.getActivity()).getNextStartedActivity();
        assertEquals(NearDriverActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMarkerTakesTheColourOfTheDriversWorkStatus() {
        NearFragment near = near();
        AMap map = map(near);
        // Pairs of work status and expected colour resource; status 0 must fall back to the
        // selector's default colour. For each pair the store is changed, the fragment reloads, and
        // the test waits until the bubble pixel equals the resolved colour, e.g. status 2 must
        // draw green_color.
        int[][] statusColour = {{1, R.color.blue_color}, {2, R.color.green_color}, {3, R.color.surface_high_color},
                {7, R.color.purple_color}, {0, R.color.routing_preference_text_selector_day}};
        for (int[] c : statusColour) {
            synchronized (srv.store) {
                other.workStatus = c[0];
            }
            near.loadNearDrivers();
            int colour = ContextCompat.getColor(ApplicationProvider.getApplicationContext(), c[1]);
            TestBackend.await(() -> markerAt(map, 24.4407) != null && bubbleColour(markerAt(map, 24.4407)) == colour);
        }
    }

    /** The marker of the driver at that latitude (other test classes may leave the logged-in driver online). */
    private static Marker markerAt(AMap map, double latitude) {
        for (Marker m : map.getMarkers()) {
            // Positions are matched within 1e-9 rather than exactly, since they pass through
            // parsing.
            if (Math.abs(m.getOptions().getPosition().latitude - latitude) < 1e-9) {
                return m;
            }
        }
        return null;
    }

    /** The bubble's fill, just below its top edge. */
    private static int bubbleColour(Marker marker) {
        Bitmap bubble = marker.getOptions().getIcon().getBitmap();
        // The pixel at the horizontal centre, 3 px below the top, is read as the bubble's fill.
        return bubble.getPixel(bubble.getWidth() / 2, 3);
    }

    @Test
    public void theNearbyListShowsNameAndDistanceAndATapDials() {
        PlacesSupport.fix(PlacesTest.XIAMEN);
        NearDriverActivity screen = Robolectric.buildActivity(NearDriverActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_content);
        View row = row(list, 0);
        assertEquals("Li Na", ((TextView) row.findViewById(R.id.tv_driver_name)).getText().toString());
        assertEquals("4星", ((TextView) row.findViewById(R.id.rating_bar_star)).getText().toString());
        // Driver 1002 is 24.4407 − 24.4380 = 0.0027° of latitude north of the fix, about 300 m.
        assertEquals("300.0米", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        row.findViewById(R.id.btn_call_driver).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // A tap opens the dialer with the driver's number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    /** With no fix no request goes out, and the pull still ends, so the next pull runs. */
    @Test
    public void aPullWithNoFixEnds() {
        LocationHolder.INSTANCE.setLocation(null);
        NearDriverActivity screen = Robolectric.buildActivity(NearDriverActivity.class).setup().get();
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_refresh);
        assertTrue(refresh.autoRefresh());
        // The second call returns true only if the first pull went back to idle, which it does
        // even without a request.
        assertTrue(refresh.autoRefresh());
    }

    /** Waits for the row to be bound and laid out. */
    private static View row(RecyclerView list, int position) {
        TestBackend.await(() -> {
            // Each poll measures and lays the list out at 1080×1920, because RecyclerView binds no
            // view holders before a layout pass.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Only a holder of view type 0 counts as a row; a holder of any other type keeps the
            // wait going.
            return list.findViewHolderForAdapterPosition(position) != null
                    && list.findViewHolderForAdapterPosition(position).getItemViewType() == 0;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theSameOrderListShowsTheGroupsDrivers() throws Exception {
        // driver 1002 reports a trip and adds a second car to it (追单): a group of two orders
        PlacesSupport.login("13800000002", "driver456");
        OrderDataSource orders = new OrderDataSource();
        // Driver 1002 creates an order at the XIAMEN coordinates, then adds a second car, which
        // makes the group; the app then logs back in as 1001 to view it.
        UserOrderBean lead = PlacesSupport.<UserOrderBean>call(c -> orders.createOrder(new CreateOrderRequest(
                null, null, null, null, 24.4380, "厦门大学", 118.0960, "13900000009"), c)).getData();
        UserOrderBean group = PlacesSupport.<UserOrderBean>call(c -> orders.additionalOrder(lead.getOrderId(), c)).getData();
        PlacesSupport.login("13800000001", "driver123");
        try {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SameOrderDriverActivity.class)
                    .putExtra("groupId", group.getGroupId());
            SameOrderDriverActivity screen = Robolectric.buildActivity(SameOrderDriverActivity.class, intent).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_content);
            View first = row(list, 0);
            // The first row is the lead order, already accepted, with driver 1002 shown under the
            // leader label.
            assertEquals("订单号： " + lead.getOrderId(), ((TextView) first.findViewById(R.id.tv_order_number)).getText().toString());
            assertEquals("已接单", ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
            assertEquals("司机： Li Na", ((TextView) first.findViewById(R.id.tv_driver_name)).getText().toString());
            assertEquals("队长", ((TextView) first.findViewById(R.id.tv_driver_level)).getText().toString());
            View second = row(list, 1); // the added car has no driver yet
            // The added car has no driver, so its name view is hidden while its state text is
            // still shown.
            assertEquals(View.GONE, second.findViewById(R.id.tv_driver_name).getVisibility());
            assertTrue(((TextView) second.findViewById(R.id.tv_state)).getText().length() > 0);
        } finally {
            synchronized (srv.store) {
                // Under the store lock, every order of this group below status 9 is cancelled, so
                // its open orders do not stay behind in the store.
                for (Store.Order o : srv.store.orders.values()) {
                    if (group.getGroupId().equals(o.groupId) && o.status < 9) srv.store.cancel(Map.of("orderId", o.orderId));
                }
            }
        }
    }
}
