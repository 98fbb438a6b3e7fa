/*
 * Callback reporting an operation's outcome: success with a result, failure, or timeout.
 */
package com.zensator.common.imservice.callback;

public interface IMListener<T> {

    public void onSuccess(T obj);

    public void onFaild();

    public void onTimeout();
}
