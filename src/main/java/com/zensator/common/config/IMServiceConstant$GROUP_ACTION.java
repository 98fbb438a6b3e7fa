package com.zensator.common.config;

/**
 * 群操作类型
 */
public enum IMServiceConstant$GROUP_ACTION {

    /**
     * No explicit codes, so ordinal() follows declaration order and reordering changes it.
     */
    JOIN,// 加入群
    OUT;// 退出群
}
