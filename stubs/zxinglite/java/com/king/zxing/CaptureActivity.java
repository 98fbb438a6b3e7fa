// Stand-in for ZXingLite 2.x's CaptureActivity (com.king.zxing; its CameraX libraries are not
// served and a camera is a device). The "camera" is an image file: the Intent extra
// "zxing.stub.image", else the system property zxing.stub.image. Each time the screen resumes it
// reads that frame, decodes it with ZXing core and hands a found code to onScanResultCallback;
// when that returns false the screen closes (with whatever result the subclass set), when true
// it stays. A frame without a code (or no frame) leaves the screen open, as a camera finding
// nothing would.
package com.king.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class CaptureActivity extends Activity {
    private static final String IMAGE = "zxing.stub.image";
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(this::scanFrame);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void scanFrame() {
        String path = getIntent().getStringExtra(IMAGE);
        if (path == null) path = System.getProperty(IMAGE);
        Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
        if (frame == null) return;
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Result result;
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            result = new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            return;
        }
        if (!onScanResultCallback(result)) finish();
    }

    /** Gets each decoded code; return true to keep the screen open, false to let it close. */
    public boolean onScanResultCallback(Result result) {
        return false;
    }
}
