package com.zensator.task;

// 标记接口，仅用于类型标识
public interface TaskMarker {
}
