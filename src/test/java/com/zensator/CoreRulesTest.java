/*
 * Checks a set of the app's core rules under Robolectric, one per test. The rules cover settings
 * that are read back after the store is dropped, how BaseViewModel routes response codes, a JSON
 * round trip of the config bean, priority order and dropping in the bounded thread pools, a
 * background task that throws, nested scrolling in DampLayout, spinners that stop when detached,
 * and a lifecycle listener added late. The pool tests share one pattern: pool builds a one-worker
 * executor, and occupy pins that worker on a latch, so later tasks wait in the priority queue
 * until the latch is released. Tests that read private state reach it by field name through
 * reflection.
 */
package com.zensator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.baselib.event.Message;
import com.zensator.baselib.http.basic.BaseResponse;
import com.zensator.baselib.utils.GsonUtil;
import com.zensator.common.base.BaseViewModel;
import com.zensator.common.internals.DefaultExecutorProvider;
import com.zensator.common.internals.LimitedPriorityBlockingQueue;
import com.zensator.common.internals.Prioritized;
import com.zensator.common.internals.PriorityComparator;
import com.zensator.common.internals.ThreadFactories;
import com.zensator.common.internals.TrackingThreadPoolExecutor;
import com.zensator.config.AppPrefs;
import com.zensator.component.task.lifecycle.LifecycleListener;
import com.zensator.component.task.lifecycle.LifecycleRegistryProvider;
import com.zensator.storage.KvStore;
import com.zensator.task.TaskHelper;
import com.zensator.task.executor.NamedRunnable;
import com.zensator.task.executor.TaskExecutors;
import com.zensator.task.executor2.TaskTracer;
import com.zensator.task.executor2.ThreadPoolPolicy;
import com.zensator.widget.DampLayout;
import com.zensator.widget.LoadingCircleView;
import com.zensator.widget.LoadingOrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** Drops the process-wide store, so the next read opens it afresh from this app's files. */
    private static void reopenStore() throws Exception {
        // Looks up the static field named instance by reflection; if KvStore renames that field,
        // this throws NoSuchFieldException. The field is static, so set takes null as its
        // receiver.
        Field instance = KvStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void settingsAreReadBackByANewStore() throws Exception {
        // The store is also dropped before writing, so the test does not depend on a store
        // instance left behind by another test.
        reopenStore();
        AppPrefs.Companion.setUserAccount("13800000001");
        AppPrefs.Companion.setAudioEnabled(false);
        AppPrefs.Companion.setDriverWorkStatus(2);
        // This second drop is the point of the test: the reads below can succeed only if the three
        // values were written out, not just held in the cached instance.
        reopenStore();

        assertEquals("13800000001", AppPrefs.Companion.getUserAccount());
        assertFalse(AppPrefs.Companion.isAudioEnabled());
        // The value is written through setDriverWorkStatus but read through getDriverWorkStatus2;
        // the test expects both to reach the same stored value.
        assertEquals(2, AppPrefs.Companion.getDriverWorkStatus2());
    }

    /**
     * The message embeds the code (code 1102 gives msg 1102), so an assertion can tell which
     * response produced a given message.
     */
    private static BaseResponse<String> response(int code) {
        BaseResponse<String> r = new BaseResponse<>();
        r.setCode(code);
        r.setMessage("msg " + code);
        r.setData("data");
        return r;
    }

    @Test
    public void responseCodesReachSuccessOrTheMessageEvent() {
        BaseViewModel vm = new BaseViewModel();
        List<Integer> succeeded = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every message event the view model posts is
        // added to the list in posting order.
        vm.getEvents().getMessageEvent().observeForever(messages::add);
        for (int code : new int[]{200, 401, 1100, 1101, 1102}) {
            // counted first: when the IO block is done before the launch suspends, success runs inside the call
            int before = succeeded.size() + messages.size();
            vm.<BaseResponse<String>>launchOnlyresult((scope, cont) -> response(code),
                    r -> { succeeded.add(r.getCode()); return Unit.INSTANCE; },
                    e -> Unit.INSTANCE, () -> Unit.INSTANCE, false);
            // Waits until the combined count grows past before, so each launch settles before the
            // next one starts and both lists keep the order of the code array.
            TestBackend.await(() -> succeeded.size() + messages.size() > before);
        }
        // Of the five codes, only 200 reaches the success callback. Codes 401, 1100, 1101 and 1102
        // each become one message, so message index 0 is 401, index 2 is 1101 and index 3 is 1102.
        assertEquals(List.of(200), succeeded);
        assertEquals(4, messages.size());
        assertEquals(401, messages.get(0).getCode());
        assertEquals(1101, messages.get(2).getCode());
        assertEquals("msg 1102", messages.get(3).getMsg());
    }

    @Test
    public void beanWithNullFieldsSurvivesTheJsonRoundTrip() {
        AppConfigInfoBean bean = new AppConfigInfoBean();
        bean.setWorkStatus(null);
        bean.setAlipayQrcodeUrl("http://127.0.0.1/files/qr.png");
        // Uses the app's own GsonUtil in both directions, so the test covers however that instance
        // is configured.
        AppConfigInfoBean back = GsonUtil.INSTANCE.fromJson(GsonUtil.INSTANCE.toJson(bean), AppConfigInfoBean.class);

        // Both a null set explicitly and a field never set (ampKey) must come back as null, not as
        // an empty value or an error.
        assertNull(back.getWorkStatus());
        assertNull(back.getAmpKey());
        assertEquals("http://127.0.0.1/files/qr.png", back.getAlipayQrcodeUrl());
        // Whatever h5Url holds on a fresh bean, the parsed copy must hold the same.
        assertEquals(bean.getH5Url(), back.getH5Url());
        // autoGoLimit is never set here, so the 15 must come from the new bean's own state
        // surviving serialisation and parsing.
        assertTrue(back.getAutoGoLimit() == 15);
    }

    /** The app's pool as DefaultExecutorProvider builds it, with one worker and the given queue size. */
    private static TrackingThreadPoolExecutor pool(int queued) {
        // One core thread and one maximum thread, so at most one task runs at a time. Waiting
        // tasks sit in a queue ordered by PriorityComparator and capped at queued entries.
        // DiscardPolicy receives whatever neither the worker nor the queue can take.
        return new TrackingThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LimitedPriorityBlockingQueue<Runnable>(queued, PriorityComparator.getInstance()),
                ThreadFactories.createThreadFactory(), new DefaultExecutorProvider.DiscardPolicy());
    }

    /** Takes the pool's one worker until released. */
    private static void occupy(ThreadPoolExecutor pool, CountDownLatch release) throws InterruptedException {
        // started is counted down inside the task, so occupy returns only once the worker is
        // running the blocker; after that, each execute goes to the queue.
        CountDownLatch started = new CountDownLatch(1);
        pool.execute(() -> {
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared, so the worker
                // thread can still see it.
                Thread.currentThread().interrupt();
            }
        });
        started.await();
    }

    /**
     * A task that reports its priority through Prioritized and appends that priority when it runs,
     * so the list records the run order as priorities.
     */
    private static final class Ranked implements Runnable, Prioritized {
        private final int priority;
        private final List<Integer> ran;

        Ranked(int priority, List<Integer> ran) {
            this.priority = priority;
            this.ran = ran;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public void run() {
            ran.add(priority);
        }
    }

    @Test
    public void queuedTasksRunByPriority() throws Exception {
        TrackingThreadPoolExecutor pool = pool(10);
        CountDownLatch release = new CountDownLatch(1);
        occupy(pool, release);
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        // Both tasks are queued behind the blocker, 90 first and then 10.
        pool.execute(new Ranked(90, ran));
        pool.execute(new Ranked(10, ran));
        // Release comes before shutdown. shutdown still lets queued tasks drain, and
        // awaitTermination returns true only after both tasks have run.
        release.countDown();
        pool.shutdown();

        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // Submitted as 90 then 10 but run as 10 then 90, so the comparator puts the lower number
        // first.
        assertEquals(List.of(10, 90), ran);
    }

    @Test
    public void generalPoolTasksRunByPriority() throws Exception {
        // the general pool as ThreadPoolPolicy builds it, with one worker
        ThreadPoolExecutor pool = new com.zensator.task.executor2.TrackingThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LimitedPriorityBlockingQueue<Runnable>(10, com.zensator.component.task.priority.PriorityComparator.getInstance()),
                TaskTracer.createDefaultFactory(), new ThreadPoolPolicy.ForwardingRejectHandler());
        CountDownLatch release = new CountDownLatch(1);
        occupy(pool, release);
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        for (int priority : new int[]{90, 10}) {
            NamedRunnable task = new NamedRunnable("p" + priority) {
                @Override
                public void execute() {
                    // getPriority is read when the task runs, so it reports the value that
                    // setPriority gave the task after it was constructed.
                    ran.add(getPriority());
                }
            };
            // The priority is set before execute, since the queue compares tasks while they wait.
            task.setPriority(priority);
            pool.execute(task);
        }
        release.countDown();
        pool.shutdown();

        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // Same outcome as the other pool, lower number first, this time through NamedRunnable and
        // the executor2 classes.
        assertEquals(List.of(10, 90), ran);
    }

    @Test
    public void taskDroppedByAFullPoolIsNotKept() throws Exception {
        // Queue capacity 1: while the worker is held, one task fits in the queue and the next one
        // has nowhere to go.
        TrackingThreadPoolExecutor pool = pool(1);
        CountDownLatch release = new CountDownLatch(1);
        occupy(pool, release);
        AtomicInteger ran = new AtomicInteger();
        pool.execute(ran::incrementAndGet);
        pool.execute(ran::incrementAndGet); // worker busy, queue full: dropped
        release.countDown();
        pool.shutdown();

        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // Only the queued task ran; the dropped one never did.
        assertEquals(1, ran.get());
        // tasks is a private map on TrackingThreadPoolExecutor, read by reflection. It must be
        // empty after termination, so neither the finished task nor the dropped one may leave an
        // entry.
        Field tasks = TrackingThreadPoolExecutor.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        assertTrue(((Map<?, ?>) tasks.get(pool)).isEmpty());
    }

    @Test
    public void aTaskThatThrowsDoesNotCrashTheMainThread() {
        AtomicBoolean ran = new AtomicBoolean();
        // The task sets the flag before it throws, so the flag proves the task ran before failing.
        TaskHelper.INSTANCE.postNamedTask("throws", () -> {
            ran.set(true);
            throw new IllegalStateException("no such file");
        });
        ThreadPoolExecutor pool = TaskExecutors.getSingleTaskExecutor().getExecutor();
        // Waiting for the single-task executor's active count to reach 0 means its worker has
        // finished with the failure.
        TestBackend.await(() -> ran.get() && pool.getActiveCount() == 0);
        // Idling the main looper runs whatever is queued there; if the failure were rethrown from
        // a main-thread callback, it would surface here and fail the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDragAtTheListsTopScrollsTheList() {
        Context context = ApplicationProvider.getApplicationContext();
        DampLayout damp = new DampLayout(context, null);
        // Gives the layout a parent, as inflation would.
        new FrameLayout(context).addView(damp);
        damp.scrollTo(0, 1500); // at rest, as after inflation
        View list = new View(context) { // at its top, more below
            @Override
            public boolean canScrollVertically(int direction) {
                return direction > 0;
            }
        };
        // Starts a touch-driven vertical nested scroll, with the list as both child and target.
        damp.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        int[] consumed = new int[2];
        // A dy of 30 scrolls content toward its bottom. The list can still scroll that way, so
        // DampLayout must leave all 30 to it and consume 0.
        damp.onNestedPreScroll(list, 0, 30, consumed, ViewCompat.TYPE_TOUCH);
        assertEquals(0, consumed[1]);
    }

    private static FrameLayout openScreen() {
        // setup takes the activity through create, start and resume, so views added to its content
        // frame are attached to a window and are detached when removed.
        return Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
    }

    private static ValueAnimator animatorOf(View spinner) throws Exception {
        // getDeclaredField on the runtime class finds only a field declared in that exact class,
        // so each spinner type must declare its own field named animator.
        Field field = spinner.getClass().getDeclaredField("animator");
        field.setAccessible(true);
        return (ValueAnimator) field.get(spinner);
    }

    @Test
    public void theHomeSpinnerStopsWhenItLeavesTheScreen() throws Exception {
        FrameLayout content = openScreen();
        LoadingOrderView spinner = new LoadingOrderView(content.getContext());
        content.addView(spinner);
        spinner.startAnim();
        assertTrue(animatorOf(spinner).isStarted());
        // Removing the view detaches it from the window; the test expects the animator to stop
        // then, without any explicit stop call.
        content.removeView(spinner);
        assertFalse(animatorOf(spinner).isStarted());
    }

    @Test
    public void theCheckSpinnerStopsWhenItLeavesTheScreen() throws Exception {
        FrameLayout content = openScreen();
        LoadingCircleView spinner = new LoadingCircleView(content.getContext()); // spins from the start
        content.addView(spinner);
        // There is no start call here: the animator must already be running once the view is
        // attached.
        assertTrue(animatorOf(spinner).isStarted());
        content.removeView(spinner);
        assertFalse(animatorOf(spinner).isStarted());
    }

    @Test
    public void aListenerAddedToAStartedScreenHearsItsStart() {
        // After setup the activity is already started and resumed, so the listener below is
        // registered late.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        LifecycleRegistryProvider.getInstance().getActivityRegistry(screen).addListener(new LifecycleListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onStop() {
                heard.add("stop");
            }

            @Override
            public void onDestroy() {
                heard.add("destroy");
            }
        });
        // The late listener gets a single onStart replay and nothing else: no stop or destroy
        // while the screen stays up.
        assertEquals(List.of("start"), heard);
    }
}
