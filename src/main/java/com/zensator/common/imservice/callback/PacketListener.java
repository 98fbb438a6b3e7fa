/*
 * IM callback for SimpleMessage replies that carries its own timeout and creation timestamp, so
 * code elsewhere can judge expiry from the two values.
 */
package com.zensator.common.imservice.callback;

import com.zensator.common.imservice.entity.SimpleMessage;

public abstract class PacketListener implements IMListener<SimpleMessage> {


    /**
     * Default of 8000 ms; both constructors overwrite it and the creation time anyway.
     */
    private long timeOut = 8 * 1000;
    private long createTime = System.currentTimeMillis();

    public PacketListener(long timeOut) {
        this.timeOut = timeOut;
        this.createTime = System.currentTimeMillis();
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public PacketListener() {
        this.timeOut = 8000;
        this.createTime = System.currentTimeMillis();
    }

}
