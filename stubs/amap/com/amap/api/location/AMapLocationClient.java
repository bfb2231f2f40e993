// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClient. There is no positioning device:
// the fix comes from the JVM setting guanyun.location, "lat,lng,cityCode,address"
// (e.g. "31.2304,121.4737,021,上海市黄浦区人民大道200号"). Without it (or unreadable) locating fails
// with error code 12, as a device without a fix would. Results are posted on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /** Reports one fix (the setting does not move, so there is nothing more to report). */
    public void startLocation() {
        final AMapLocation location = locate(System.getProperty("guanyun.location"), mOption.isNeedAddress());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    static AMapLocation locate(String setting, boolean needAddress) {
        String[] parts = setting == null ? new String[0] : setting.split(",", 4);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            String cityCode = parts.length > 2 && needAddress ? parts[2].trim() : "";
            String address = parts.length > 3 && needAddress ? parts[3].trim() : "";
            return new AMapLocation(0, "success", latitude, longitude, cityCode, address);
        } catch (RuntimeException noFix) {
            return new AMapLocation(12, "定位失败：没有位置信息 (guanyun.location not set)", 0, 0, "", "");
        }
    }
}
