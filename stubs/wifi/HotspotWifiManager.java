// Stand-in for the phone's Wi-Fi hotspot: the WifiManager of old devices, with their hidden
// setWifiApEnabled(WifiConfiguration, boolean), which SDK 35 lacks. These machines have no hotspot
// device: it keeps the hotspot's state and configuration in fields and turns no radio on.
package wifi;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.lang.reflect.Field;

public class HotspotWifiManager extends WifiManager {
    private boolean mApEnabled;
    private WifiConfiguration mApConfiguration;

    /** Wraps the binder of the context's own Wi-Fi service, which the platform constructor needs. */
    public HotspotWifiManager(Context context) throws ReflectiveOperationException {
        super(context, platformService(context), Looper.getMainLooper());
    }

    private static IWifiManager platformService(Context context) throws ReflectiveOperationException {
        Field service = WifiManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        return (IWifiManager) service.get(context.getSystemService(Context.WIFI_SERVICE));
    }

    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        if (wifiConfig != null) {
            mApConfiguration = wifiConfig;
        }
        mApEnabled = enabled;
        // Always true, where the platform returns false when the change fails.
        return true;
    }

    @Override
    public int getWifiApState() {
        // Reports only ENABLED or DISABLED, never the ENABLING, DISABLING or FAILED states the
        // platform passes through.
        return mApEnabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED;
    }

    @Override
    public WifiConfiguration getWifiApConfiguration() {
        return mApConfiguration;
    }
}
