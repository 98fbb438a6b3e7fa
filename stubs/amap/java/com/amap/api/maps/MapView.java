// Stand-in for the AMap SDK: a plain FrameLayout in place of the native map renderer. It
// gives its AMap model, hands touches to the map's touch listener, and forwards the activity
// lifecycle: onDestroy deactivates the map's LocationSource and drops its contents; the other calls
// have nothing to draw or save.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getMap().onTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
