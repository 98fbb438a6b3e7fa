// Stand-in for the AMap SDK: which navigation page to open.
package com.amap.api.navi;

public enum AmapPageType {
    NAVI
}
