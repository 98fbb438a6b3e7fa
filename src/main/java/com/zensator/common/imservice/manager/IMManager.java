/*
 * Abstract base for IM managers. onStartIMManager stores a non-null Context in mContext and then
 * calls the subclass's doOnStart, so mContext is already set when doOnStart runs.
 */
package com.zensator.common.imservice.manager;

import android.content.Context;

import java.util.Random;

/**
 * IM各个Manager基类
 */
public abstract class IMManager {

    protected Context mContext;

    /**
     * Adds a random offset of 0 to 999 to the current millisecond time, so two calls can still
     * return the same number.
     */
    protected long createSeqNumber(){
        Random random = new Random();
        int seed = random.nextInt(1000);
        return System.currentTimeMillis()+seed;
    }

    public void onStartIMManager(Context context){
        setContext(context);
        doOnStart();
    }

    protected void setContext(Context context) {
        if (context == null)
            throw new RuntimeException("content is null");

        mContext = context;
    }

    public abstract void doOnStart();

    public abstract void doOnStop();

    public abstract void reset();
}
