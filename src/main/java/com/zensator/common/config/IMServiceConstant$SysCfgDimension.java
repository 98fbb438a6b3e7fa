package com.zensator.common.config;

/**
 * Constants carry no codes; only name() and ordinal() identify them.
 */
public enum IMServiceConstant$SysCfgDimension {
    KEYBOARDHEIGHT,
    DEFAULTINPUTMETHOD,
    DISCOVERYURI,
    LOGINSERVER,
    DISCOVERYDATA,
    MSFSSERVER
}
