package com.zensator.bean;

/**
 * Plain int codes. The values are distinct but imply no ordering.
 */
public class LocateState {
    public static final int INIT     = 999;
    public static final int LOCATING = 111;
    public static final int SUCCESS  = 888;
    public static final int FAILED   = 666;
}
