// Stand-in for the AMap SDK (issue 5): which navigation page to open.
package com.amap.api.navi;

public enum AmapPageType {
    NAVI
}
