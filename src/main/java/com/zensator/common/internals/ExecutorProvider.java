/*
 * Supplies the ThreadPoolExecutor that tasks are submitted to.
 */
package com.zensator.common.internals;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 自定义线程池提供
 */

public interface ExecutorProvider {

    ThreadPoolExecutor getExecutor();
}
