package com.zensator.common.imservice.callback;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Listeners waiting for a reply, keyed by the request's seqNo. pop hands a reply's listener out
 * once; while started, listeners whose timeout has passed are removed and told onTimeout.
 */
public class ListenerCallBack {

    private static final ListenerCallBack INSTANCE = new ListenerCallBack();

    private final Map<Long, PacketListener> listeners = new ConcurrentHashMap<>();
    private ScheduledExecutorService sweeper;

    public static ListenerCallBack getInstance() {
        return INSTANCE;
    }

    public void push(long seqNo, PacketListener listener) {
        listeners.put(seqNo, listener);
    }

    public PacketListener pop(long seqNo) {
        return listeners.remove(seqNo);
    }

    public synchronized void onStart() {
        if (sweeper != null) {
            return;
        }
        sweeper = Executors.newSingleThreadScheduledExecutor();
        sweeper.scheduleWithFixedDelay(this::sweep, 1, 1, TimeUnit.SECONDS);
    }

    public synchronized void onDestory() {
        if (sweeper != null) {
            sweeper.shutdownNow();
            sweeper = null;
        }
        listeners.clear();
    }

    private void sweep() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Long, PacketListener>> it = listeners.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, PacketListener> e = it.next();
            PacketListener listener = e.getValue();
            if (now - listener.getCreateTime() >= listener.getTimeOut() && listeners.remove(e.getKey(), listener)) {
                try {
                    listener.onTimeout();
                } catch (RuntimeException ex) {
                    // one failing listener must not end the sweep for the others
                    ex.printStackTrace();
                }
            }
        }
    }
}
