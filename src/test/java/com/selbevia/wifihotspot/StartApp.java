/*
 * Robolectric test that boots the app the way a launcher would and prints the screen text, the
 * dialog and the hotspot state instead of asserting them. installHotspot has to run before launch
 * so the activity finds HotspotWifiManager under WIFI_SERVICE. WiFiHotspotActivityTest reuses both
 * helpers.
 */
package com.selbevia.wifihotspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import wifi.HotspotWifiManager;

/**
 * Starts the app as its host, Robolectric, does: resolves the launcher intent, shows that activity
 * and prints what the screen shows and the hotspot's state. Run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Installs the hotspot stand-in as the phone's Wi-Fi service, for the activity to come. */
    static HotspotWifiManager installHotspot() throws ReflectiveOperationException {
        // The constructor reads the binder from the current WIFI_SERVICE, so it has to run before
        // the next line replaces that service with this object.
        HotspotWifiManager hotspot = new HotspotWifiManager(RuntimeEnvironment.getApplication());
        // After this, getSystemService(WIFI_SERVICE) on the application returns the fake for the
        // rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.WIFI_SERVICE, hotspot);
        return hotspot;
    }

    /** Resolves the manifest's MAIN/LAUNCHER activity, creates and shows it, and idles the main looper. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // With no MAIN/LAUNCHER activity in the package, info is null and the next line throws
        // NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible, so its
        // resume work has already run when this returns.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs the messages the activity posted during setup, so anything shown through the
        // looper, such as a dialog, exists before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        installHotspot();
        Activity activity = launch();
        // Null if the launch showed no AlertDialog, in which case the lines that read the dialog
        // throw NullPointerException.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.title)).getText());
        System.out.println("Instructions: " + ((TextView) activity.findViewById(R.id.instructions)).getText());
        System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        System.out.println("Dialog buttons: [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        System.out.println("Stop button shown: " + activity.findViewById(R.id.stop).isShown());
        WiFiHotspotActivity.WifiApManager hotspot = new WiFiHotspotActivity.WifiApManager(activity);
        // Only WIFI_AP_STATE_ENABLED prints as enabled; every other state, such as enabling or
        // failed, prints as disabled.
        System.out.println("Hotspot: " + (hotspot.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED
                ? "enabled" : "disabled") + ", SSID: " + hotspot.getWifiApConfiguration().SSID);
    }
}
