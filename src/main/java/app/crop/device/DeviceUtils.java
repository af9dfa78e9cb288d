package app.crop.device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rates the device by its memory, which sets how large the editor may render: 0 below 2 GB,
 * 1 below 4 GB, 2 from 4 GB on.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static int getDeviceLevel(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        long gb = 1024L * 1024L * 1024L;
        return info.totalMem < 2 * gb ? 0 : info.totalMem < 4 * gb ? 1 : 2;
    }
}
