/*
 * Robolectric tests that drive WiFiHotspotActivity through StartApp's helpers. They check the
 * title bar, the instruction text and its store link, the upsell dialog, the hotspot started on
 * resume and stopped by the stop button, the options-menu dialogs and the no-tethering text. Tests
 * that read hotspot state call installHotspot first so the fake records the calls. The others run
 * against Robolectric's default Wi-Fi service. The click helpers return the next started intent,
 * or null when a click starts nothing.
 */
package com.selbevia.wifihotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.View;
import android.widget.TextView;

import com.selbevia.wifihotspot.fragment.TitleBarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import wifi.HotspotWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WiFiHotspotActivityTest {

    @Test
    public void opensMainScreenWithTitleBarAndInstructions() throws Exception {
        StartApp.installHotspot();
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();

        TitleBarFragment titleBar = (TitleBarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_title_bar);
        assertSame(activity, titleBar.getActivity());
        // Asserts that the fragment from the layout is the one kept in mTitleBarFragment, the
        // field ABaseActivity.onInitFragment fills before calling configureTitle.
        assertSame(titleBar, activity.mTitleBarFragment);
        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals(activity.getTitle(), title.getText().toString());
        // The shadow colour must be the shadow_color_textview resource as resolved for the title's
        // current drawable state.
        assertEquals(activity.getColor(R.color.shadow_color_textview), title.getShadowColor());
        assertEquals("1-Click WiFi Tether", activity.getTitle());
        // The animation must already be running after launch and looper idling, with no further
        // call from the test.
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.downloading_indicator).getBackground()).isRunning());

        TextView instructions = (TextView) activity.findViewById(R.id.instructions);
        Spanned text = (Spanned) instructions.getText();
        // No leftover "<a" means the markup was parsed into spans instead of being shown as
        // literal text.
        assertFalse(text.toString().contains("<a"));
        // If the text has no URLSpan, links[0] throws ArrayIndexOutOfBoundsException, so this also
        // asserts that at least one link exists.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("market://details?id=com.selbevia.wifihotspot.pro", links[0].getURL());
        // Without LinkMovementMethod the spans would show but would not react to taps.
        assertTrue(instructions.getMovementMethod() instanceof LinkMovementMethod);
    }

    /** Clicks the given button of the latest dialog, idles the looper and returns the activity it started. */
    private static Intent clickDialogButton(WiFiHotspotActivity activity, int button) {
        // Always acts on the most recently shown dialog, so callers must open the wanted dialog
        // just before calling this.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The click handler's work, including startActivity, is only recorded once the main looper
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent off Robolectric's queue, so a later call sees only later starts. It
        // returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the options menu item, then the given button of the dialog it opens. */
    private static Intent clickMenuThenDialogButton(WiFiHotspotActivity activity, int itemId, int button) {
        shadowOf(activity).clickMenuItem(itemId);
        return clickDialogButton(activity, button);
    }

    @Test
    public void upsellDialogOffersProOrStaysInsecure() throws Exception {
        // No installHotspot here: only the dialog matters, and the activity runs on Robolectric's
        // default Wi-Fi service.
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Intent intent = clickDialogButton(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.selbevia.wifihotspot.pro", intent.getDataString());

        // A second launch builds a fresh activity with its own upsell dialog, so the negative
        // button is tested on an unclicked dialog.
        activity = (WiFiHotspotActivity) StartApp.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(clickDialogButton(activity, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resumeStartsOpenHotspotWithWifiOff() throws Exception {
        HotspotWifiManager hotspot = StartApp.installHotspot();
        // Wi-Fi starts on, so the false result after launch shows that resume switched it off, not
        // that it was never on.
        assertTrue(hotspot.isWifiEnabled());
        StartApp.launch();
        assertFalse(hotspot.isWifiEnabled());
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, hotspot.getWifiApState());
        WifiConfiguration config = hotspot.getWifiApConfiguration();
        // Either SSID is accepted, so the test passes whichever of the two names the activity
        // picks.
        assertTrue(Arrays.asList("DIY Phone Gadgets Community", "1 Click Tether Android Hotspot")
                .contains(config.SSID));
        assertTrue(config.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN));
    }

    @Test
    public void stopButtonTurnsHotspotOffWithItsConfigurationAndFinishes() throws Exception {
        HotspotWifiManager hotspot = StartApp.installHotspot();
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();
        // Captured before the click so the next assertions can compare against what resume stored.
        WifiConfiguration config = hotspot.getWifiApConfiguration();
        activity.findViewById(R.id.stop).performClick();
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, hotspot.getWifiApState());
        // This also passes if stop hands over null, because HotspotWifiManager keeps its stored
        // configuration when given a null one.
        assertSame(config, hotspot.getWifiApConfiguration());
        assertTrue(activity.isFinishing());
    }

    /** A phone without the hidden hotspot calls (plain SDK 35), then one without a Wi-Fi service. */
    @Test
    public void phonesThatCannotTetherShowNoTetheringSupport() throws Exception {
        // Built on the application before any installHotspot, so it talks to Robolectric's own
        // WifiManager, which has no setWifiApEnabled.
        WiFiHotspotActivity.WifiApManager manager =
                new WiFiHotspotActivity.WifiApManager(RuntimeEnvironment.getApplication());
        assertThrows(IllegalStateException.class, () -> manager.setWifiApEnabled(new WifiConfiguration(), true));
        assertNull(manager.getWifiApConfiguration());
        Activity withoutHiddenCalls = StartApp.launch();
        // The service stays null for the rest of this test, so the second launch sees no Wi-Fi
        // service at all.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.WIFI_SERVICE, null);
        Activity withoutWifiService = StartApp.launch();
        // Both failure paths, a missing method and a missing service, must produce the same
        // instruction text.
        for (Activity activity : Arrays.asList(withoutHiddenCalls, withoutWifiService)) {
            assertEquals("Your phone does not support WiFi tethering",
                    ((TextView) activity.findViewById(R.id.instructions)).getText().toString());
        }
    }


    @Test
    public void worksDialogRecommendsSharesAndOffersPro() throws Exception {
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();

        // Menu item 0 opens a three-button dialog. Each click closes it, so every call below opens
        // it again before clicking.
        Intent rate = clickMenuThenDialogButton(activity, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.selbevia.wifihotspot", rate.getDataString());
        // The rating button shows a toast as well as starting the store intent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Support us with 5 stars!"));

        Intent chooser = clickMenuThenDialogButton(activity, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, so the ACTION_SEND checks run
        // on the extra, not on the chooser.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("1-Click WiFi Tether", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I use 1-Click WiFi Tether."));

        Intent pro = clickMenuThenDialogButton(activity, 0, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.selbevia.wifihotspot.pro", pro.getDataString());
    }

    @Test
    public void noWorkDialogUninstallsTheAppAndStopsTheHotspot() throws Exception {
        HotspotWifiManager hotspot = StartApp.installHotspot();
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();
        // Item 1's positive button both requests this package's uninstall and turns the hotspot
        // off.
        Intent delete = clickMenuThenDialogButton(activity, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.selbevia.wifihotspot", delete.getDataString());
        // Resume had enabled the hotspot, so DISABLED here shows that the uninstall path stopped
        // it.
        assertEquals(WifiManager.WIFI_AP_STATE_DISABLED, hotspot.getWifiApState());
    }

    @Test
    public void uninstallerItemOpensItsStorePageAndUnknownItemsAreNotHandled() throws Exception {
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();
        // Item 2 starts the store page directly, with no dialog in between.
        shadowOf(activity).clickMenuItem(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.selbevia.bang.free", intent.getDataString());
        // Id 3 is not handled by the activity, so onOptionsItemSelected returns false.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(3)));
    }

    @Test
    public void titleBarHidesHomeButton() throws Exception {
        WiFiHotspotActivity activity = (WiFiHotspotActivity) StartApp.launch();
        activity.mTitleBarFragment.setGoBackToHomeVisibility(false);
        // Hiding uses INVISIBLE rather than GONE, so the button keeps its place in the title bar
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back_home).getVisibility());
    }
}
