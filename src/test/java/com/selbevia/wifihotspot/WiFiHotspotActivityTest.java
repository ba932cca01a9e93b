package com.selbevia.wifihotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.selbevia.wifihotspot.fragment.TitleBarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import wifi.HotspotWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WiFiHotspotActivityTest {

    @Test
    public void opensMainScreenWithTitleBarAndInstructions() throws Exception {
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();

        TitleBarFragment titleBar = (TitleBarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_title_bar);
        assertSame(activity, titleBar.getActivity());
        assertSame(titleBar, activity.mTitleBarFragment);
        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals(activity.getTitle(), title.getText().toString());
        assertEquals(activity.getColor(R.color.shadow_color_textview), title.getShadowColor());
        assertEquals("1-Click WiFi Tether", activity.getTitle());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.downloading_indicator).getBackground()).isRunning());

        TextView instructions = (TextView) activity.findViewById(R.id.instructions);
        Spanned text = (Spanned) instructions.getText();
        assertFalse(text.toString().contains("<a"));
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("market://details?id=com.selbevia.wifihotspot.pro", links[0].getURL());
        assertTrue(instructions.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void upsellDialogOffersProOrStaysInsecure() throws Exception {
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.selbevia.wifihotspot.pro", intent.getDataString());

        activity = (WiFiHotspotActivity) StartApp.launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resumeStartsOpenHotspotWithWifiOff() throws Exception {
        HotspotWifiManager hotspot = StartApp.installHotspot();
        assertTrue(hotspot.isWifiEnabled());
        StartApp.launch();
        assertFalse(hotspot.isWifiEnabled());
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, hotspot.getWifiApState());
        WifiConfiguration config = hotspot.getWifiApConfiguration();
        assertTrue(Arrays.asList("DIY Phone Gadgets Community", "1 Click Tether Android Hotspot")
                .contains(config.SSID));
        assertTrue(config.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN));
    }

    @Test
    public void stopButtonTurnsHotspotOffWithItsConfigurationAndFinishes() throws Exception {
        HotspotWifiManager hotspot = StartApp.installHotspot();
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();
        WifiConfiguration config = hotspot.getWifiApConfiguration();
        activity.findViewById(R.id.stop).performClick();
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, hotspot.getWifiApState());
        assertSame(config, hotspot.getWifiApConfiguration());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneWithoutWifiServiceShowsNoTetheringSupport() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.WIFI_SERVICE, null);
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();
        assertEquals("Your phone does not support WiFi tethering",
                ((TextView) activity.findViewById(R.id.instructions)).getText().toString());
    }

    @Test
    public void wifiApManagerFailsQuietlyWithoutHiddenHotspotCalls() {
        WiFiHotspotActivity.WifiApManager manager =
                new WiFiHotspotActivity.WifiApManager(RuntimeEnvironment.getApplication());
        assertFalse(manager.setWifiApEnabled(new WifiConfiguration(), true));
        assertNull(manager.getWifiApConfiguration());
    }
}
