/*
 * Exercises the trip's sound recorder and the track client's point upload and trace search, both
 * through AMapTrackClient directly and through TestTrackActivity's buttons and lists. Fixes are
 * fed with PlacesSupport.fix while the main looper is advanced three seconds per fix, so sampling
 * gathers a batch that is sent to the server from TestBackend. Searches then read back the trip
 * the points were stored under. The recorder test reads AudioUploadRecord's private recorder by
 * reflection to check the Robolectric shadow's state.
 */
package com.zensator.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.travel.edriver.R;
import com.zensator.PlacesSupport;
import com.zensator.TestBackend;
import com.zensator.baselib.bean.AMapTrace;
import com.zensator.baselib.bean.TerminalInfo;
import com.zensator.location.AudioUploadHelper;
import com.zensator.location.AudioUploadRecord;
import com.zensator.page.activity.TestTrackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The trip's sound recording and track upload and search, as ServiceOrderActivity drives them; the track test screen. */
@RunWith(RobolectricTestRunner.class)
public class TripRecordTest {
    @BeforeClass
    public static void backend() {
        // The returned server is not kept; these tests check results through listeners and screens
        // rather than its store.
        TestBackend.server();
    }

    @Test
    public void recordingGoesToTheTempFolderUnderTheOrderId() throws Exception {
        // The prefix becomes the start of the recording's file name.
        AudioUploadRecord.INSTANCE.setFileNamePrefix("5001");
        AudioUploadRecord.INSTANCE.start();
        // The field is static, which is why field.get(null) can read it without an instance.
        Field field = AudioUploadRecord.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(null));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        File out = new File(recorder.getOutputPath());
        // Recordings land in the temp folder, not the upload folder that start-up empties.
        assertEquals(new File(AudioUploadHelper.INSTANCE.getTempDir()), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("5001_\\d+\\.mp3"));

        AudioUploadRecord.INSTANCE.stop();
        // stop releases the recorder rather than only stopping it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void fixesAreBufferedUploadedAsTheTripsPointsAndFound() throws Exception {
        PlacesSupport.login("13800000001", "driver123");
        AMapTrackClient client = new AMapTrackClient();
        List<List<TerminalInfo>> uploads = new ArrayList<>();
        client.setUploadListener((points, result) -> uploads.add(points));
        client.setPointInterval(77); // the trip's trid; sampling starts
        elevenFixes("24.4");
        // All eleven fixes arrive at the listener as a single batch.
        TestBackend.await(() -> uploads.size() == 1);
        assertEquals(11, uploads.get(0).size());
        // The location string is longitude then latitude with six decimals: the first fix
        // "24.40,118.09" becomes "118.090000,24.400000".
        assertEquals("118.090000,24.400000", uploads.get(0).get(0).getLocation());
        // Upload stops before the search, so no later batch is added to the trip.
        client.stopUploading();

        List<AMapTrace> found = new ArrayList<>();
        client.setTraceCallback((tracks, counts, success) -> {
            assertTrue(success);
            found.addAll(tracks);
        });
        client.searchTrace();
        TestBackend.await(() -> !found.isEmpty());
        // The trace is found under the trid passed to setPointInterval, with one count per
        // uploaded point.
        assertEquals(77, (int) found.get(0).getTrid());
        assertEquals(11, (int) found.get(0).getCounts());
    }

    @Test
    public void theTrackScreenShowsTheUploadsAndASearch() throws Exception {
        PlacesSupport.login("13800000001", "driver123");
        // setup() takes the activity through create, start and resume, so its views exist for the
        // clicks below.
        TestTrackActivity screen = Robolectric.buildActivity(TestTrackActivity.class).setup().get();
        screen.findViewById(R.id.btn_start_track).performClick(); // ids from the config; trid 240
        elevenFixes("24.5");
        BaseQuickAdapter<?, ?> uploads = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rv_uploads)).getAdapter();
        TestBackend.await(() -> uploads.getData().size() == 1);
        // Each upload row's text starts with a label followed by the point count, 11 here.
        assertTrue(String.valueOf(uploads.getData().get(0)), String.valueOf(uploads.getData().get(0)).startsWith("上报轨迹11:"));
        // the server's answer reaches the screen
        assertTrue(String.valueOf(uploads.getData().get(0)), String.valueOf(uploads.getData().get(0)).contains(",成功：true,"));

        screen.findViewById(R.id.btn_search).performClick();
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rv_searchs)).getAdapter();
        TestBackend.await(() -> !found.getData().isEmpty());
        // The search row prints as the trace's field list; the start button used trid 240, and the
        // trace name is built from it.
        assertTrue(String.valueOf(found.getData().get(0)).startsWith("AMapTrace(trid=240, trname=trid-240, distance="));
    }

    /** Eleven fixes, one every third second: sampling uploads them as one batch. */
    private static void elevenFixes(String lat) {
        for (int i = 0; i < 11; i++) {
            // lat + i appends the digit as text: with "24.4" the fixes are 24.40 to 24.49, then
            // "24.410" for i = 10.
            PlacesSupport.fix(lat + i + ",118.09");
            // Advancing the main looper lets the sampler's timed work run between fixes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void endingTheTrackEmptiesTheShownUploads() throws Exception {
        PlacesSupport.login("13800000001", "driver123");
        TestTrackActivity screen = Robolectric.buildActivity(TestTrackActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_uploads);
        screen.findViewById(R.id.btn_start_track).performClick();
        elevenFixes("24.6");
        // The adapter holding one item does not yet mean a row view exists; the idle below lets
        // layout run before the child count is read.
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, rv.getChildCount());
        screen.findViewById(R.id.btn_end_track).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Ending the track must clear the adapter so the laid-out row goes away.
        assertEquals("no row is left on screen", 0, rv.getChildCount());
    }

    @Test
    public void anEmptyIdFieldSamplesUnderTheDefaultOne() throws Exception {
        PlacesSupport.login("13800000001", "driver123");
        TestTrackActivity screen = Robolectric.buildActivity(TestTrackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_trid)).setText("");
        screen.findViewById(R.id.btn_start_track).performClick();
        elevenFixes("24.8");
        BaseQuickAdapter<?, ?> uploads = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rv_uploads)).getAdapter();
        TestBackend.await(() -> uploads.getData().size() == 1);
        screen.findViewById(R.id.btn_search).performClick();
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rv_searchs)).getAdapter();
        TestBackend.await(() -> !found.getData().isEmpty());
        assertTrue(String.valueOf(found.getData().get(0)).startsWith("AMapTrace(trid=240,"));
    }

    @Test
    public void aSecondStartKeepsOneFixEveryThirdSecond() throws Exception {
        PlacesSupport.login("13800000001", "driver123");
        AMapTrackClient client = new AMapTrackClient();
        List<List<TerminalInfo>> uploads = new ArrayList<>();
        client.setUploadListener((points, result) -> uploads.add(points));
        client.setPointInterval(78);
        // Sampling already started with setPointInterval; this second start must not add a second
        // sampler.
        client.startSampling(); // as the track screen's start button does
        PlacesSupport.fix("24.48,118.09");
        // One fix held for 30 seconds at one sample every third second gives 30 / 3 = 10 points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        client.stopUploading();
        // Waited for after stopUploading; the partial batch of ten still reaches the listener.
        TestBackend.await(() -> !uploads.isEmpty());
        assertEquals(10, uploads.get(0).size());
    }
}
