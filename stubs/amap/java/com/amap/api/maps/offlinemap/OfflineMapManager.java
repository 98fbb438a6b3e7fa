// Stand-in for the AMap SDK: offline map data. There is no map data to fetch here, so a
// city check answers (asynchronously, on the main looper) that there is nothing new to download.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OfflineMapManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OfflineMapDownloadListener listener;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public void updateOfflineCityByName(final String cityName) {
        main.post(() -> listener.onCheckUpdate(false, cityName));
    }

    /** Nothing is ever offered, so there is nothing to download. */
    public void downloadByCityName(String cityName) {
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
