/*
 * Runs a screen that puts the device into Wi-Fi access-point mode each time it resumes, and turns
 * that mode off when the stop button is pressed before the activity finishes. All tethering goes
 * through the nested WifiApManager. WifiApManager reaches WifiManager methods by reflection and
 * turns any failure into an IllegalStateException. The activity catches that exception and
 * replaces the instruction text with an error message. The options menu opens dialogs that lead to
 * store pages, a share chooser or the uninstall screen, and the uninstall path also stops
 * tethering.
 */
package com.selbevia.wifihotspot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.selbevia.wifihotspot.fragment.TitleBarFragment;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.lang.reflect.Method;

/**
 * Implements TitleBarFragment.EventListener so that the fragment's cast in onAttach succeeds; the
 * listener callback and configureTitle do nothing here.
 */
public class WiFiHotspotActivity extends ABaseActivity implements TitleBarFragment.EventListener
{
	private View buttonStop;
	private ShadowTextView instruction;
	private AdView adView;
	/**
	 * Created with the activity, so runnables posted to it run on the main thread; its only use is
	 * posting mShowRatingToast.
	 */
	final Handler mHandler = new Handler();

	/**
	 * Kept for the Runnable below, where `this` means the Runnable rather than the activity.
	 */
	private Context mContext;
	static final int DIALOG_ID = 0;
	/**
	 * Also used as the log tag by WifiApManager.
	 */
	private static final String TAG = "WiFiHotspotActivity";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.main);

        instruction = (ShadowTextView) findViewById(R.id.instructions);
       
        buttonStop = findViewById(R.id.stop);
        // Stops first and then finishes; if it only finished, the access point would stay on,
        // because onResume turned it on.
        buttonStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              
               	stopTethering();
               	finish();
               		
            }
        });
          
        adView= (AdView)this.findViewById(R.id.adView);
        
        // The upgrade dialog is built on every onCreate, so it appears again after each recreation
        // of the activity.
        displayInstructions();
        upgradeDialog();
        
        adView.loadAd(new AdRequest());
	}


    @Override
	protected void onResume() {
		
		// Runs on every return to the foreground, including coming back from a store or share
		// screen opened by a dialog, so the access point is switched on again each time.
		startTethering();
		super.onResume();
	}
	/**
     * Start tethering programmatically
     *	
     */
    private void startTethering(){  
    	 WifiConfiguration netConfig = new WifiConfiguration();  
         String networkNames[] = {"DIY Phone Gadgets Community", "1 Click Tether Android Hotspot"}; 
           
         // Math.random() is in [0, 1), so each SSID has equal odds; for example, 0.3 picks the
         // first name.
         if(Math.random() < .5)
        	 netConfig.SSID = networkNames[0];
         else
        	 netConfig.SSID = networkNames[1];
               
         // Only the open authentication bit is set, and no key is configured here.
         netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);  

         try {  
        	 // Only thrown exceptions reach displayError; the boolean that setWifiApEnabled
        	 // returns is not checked.
        	 WifiApManager wapm = new WifiApManager(this);
        	 wapm.setWifiApEnabled(netConfig, true);  
         } catch (Exception e) {  
         	displayError(); 
         }  
    }
 
    /**
     * Stop tethering
     * 
     */
    private void  stopTethering(){  
    	 // Used only as a fallback when disabling with the platform's stored configuration throws.
    	 WifiConfiguration netConfig = new WifiConfiguration(); 
   
    	 netConfig.SSID = "DIY Phone Gadgets";  
         netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);  

         try {  
        	 WifiApManager wapm = new WifiApManager(this);
        	 try {
	        	 // getWifiApConfiguration returns null when it cannot read the configuration, and
	        	 // that null is passed on unchanged. If this call throws, the retry below uses the
	        	 // local config. If the retry also throws, the outer catch shows the error text.
	        	 wapm.setWifiApEnabled(wapm.getWifiApConfiguration(), false);  
        	 }
        	 catch (Exception e) {  
			 	 wapm.setWifiApEnabled(netConfig, false); 
        	 }
         } catch (Exception e) {  
         	displayError(); 
         }  
    }
    
	void displayInstructions() {
		// The string resource is parsed as HTML, and LinkMovementMethod makes any links in it
		// clickable.
		instruction.setText(Html.fromHtml( getResources().getString(R.string.instructions)));
		instruction.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	void displayError() {
		// Overwrites the instructions; both startTethering and stopTethering reach this when the
		// reflective call throws.
		instruction.setText("Your phone does not support WiFi tethering");
		instruction.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	  void upgradeDialog() {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    // Not cancelable, so Back cannot dismiss it; the user must either open the store
		    // listing or press the negative button.
		    builder.setMessage(R.string.dialog_content)
		           .setCancelable(false)
		           .setPositiveButton(R.string.btn_txt_download_pro, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selbevia.wifihotspot.pro")));	                } 
		           })
		           .setNegativeButton(R.string.btn_txt_stay_insecure, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           });
		    builder.show();
	}
	
	  void worksDialog() {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(R.string.works_dialog_content)
		           .setCancelable(true)
		           .setPositiveButton(R.string.recommend, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		               		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selbevia.wifihotspot"))); 	
		               		// Posted rather than run inline, so the toast is queued after the
		               		// store intent has already been started.
		               		mHandler.post(mShowRatingToast);
		               } 
		           })
		           .setNegativeButton(R.string.share, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	    // Sends a plain-text subject and body through a system chooser, then
		            	    // closes the dialog.
		            	    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		            	    shareIntent.setType("text/plain");
		            	    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "1-Click WiFi Tether");
		            	    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I use 1-Click WiFi Tether. Download it for free: http://goo.gl/zJPhF");
		            	    startActivity(Intent.createChooser(shareIntent, "Share via..."));
		            	    dialog.cancel();
		               }
		           })
		           .setNeutralButton(R.string.btn_txt_download_pro, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selbevia.wifihotspot.pro")));	 
		               } 
		           });
		           
		    builder.show();
	}
	
	final Runnable mShowRatingToast = new Runnable() {
	    public void run() {
	        Toast.makeText(mContext, 
	        		"Support us with 5 stars!\nOur developers will be encouraged to update this app and make it better and better!"
	        		, Toast.LENGTH_LONG).show();
	    }
	};
	
	  void noWorkDialog() {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(R.string.no_work_dialog_content)
		           .setCancelable(false)
		           .setPositiveButton(R.string.uninstall, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   // ACTION_DELETE with a package: URI for this app asks the system to
		            	   // uninstall it; tethering is stopped after that request is launched.
		            	   Intent i = new Intent(Intent.ACTION_DELETE);
		            	   i.setData(Uri.parse("package:" + getPackageName()));
		            	   startActivity(i);
		            	 		               	stopTethering();

		               } 
		           });
		    builder.show();
	}

	 void showBeautifulUninstallerInPlayStore() {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selbevia.bang.free"))); 
	}
	
	/**
	 * Item ids 0, 1 and 2 must match the cases in onOptionsItemSelected; returning true lets the
	 * menu be shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add(0, 0, 0, R.string.works);
		menu.add(0, 1, 0, R.string.no_work);
		menu.add(0, 2, 0, R.string.beautiful_uninstaller);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown ids return false, which leaves the event to default handling.
		switch (item.getItemId()) {
				case 0:  
					worksDialog();
					return true;
				case 1:
					noWorkDialog();
					return true;
				case 2:
					showBeautifulUninstallerInPlayStore();
					return true;
				default:
					return false;
		}
	}

	/**
	 * Static, so it holds no reference to the activity, only the WifiManager obtained from the
	 * given context.
	 */
	public static class WifiApManager {
        private final WifiManager mWifiManager;

        public WifiApManager(Context context) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        /**
         * Turns access point mode on or off with the specified
         * configuration through reflection.
         * @param wifiConfig SSID, security and channel details as
         *        part of WifiConfiguration
         * @return the platform's answer: {@code true} if the operation succeeded
         * @throws IllegalStateException if the platform lacks the method or refuses the call
         */
        public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
            // Client Wi-Fi is turned off only when enabling the access point; disabling leaves it
            // untouched.
            if (enabled) { // turn off WiFi before starting the access point
                mWifiManager.setWifiEnabled(false);
            }

            try {
                // getMethod finds a public method by exact name and parameter types at run time. A
                // missing method, a refused invocation, or a null result that fails to unbox is
                // logged and rethrown as IllegalStateException.
                Method method = mWifiManager.getClass().getMethod(
                        "setWifiApEnabled", WifiConfiguration.class, boolean.class);
                return (Boolean) method.invoke(mWifiManager, wifiConfig, enabled);
            } catch (Exception e) {
                Log.e(WiFiHotspotActivity.TAG, "", e);
                throw new IllegalStateException(e);
            }
        }

        /**
         * Gets the Wi-Fi access point state.
         * @return the state reported by the platform, or
         *         {@link #WIFI_AP_STATE_FAILED} if it cannot be read
         */
        public int getWifiApState() {
            // Unlike setWifiApEnabled, any failure here returns WIFI_AP_STATE_FAILED (4) instead
            // of throwing.
            try {
                Method method = mWifiManager.getClass().getMethod("getWifiApState");
                return (Integer) method.invoke(mWifiManager);
            } catch (Exception e) {
                Log.e(WiFiHotspotActivity.TAG, "", e);
                return WIFI_AP_STATE_FAILED;
            }
        }

        /**
         * Return the current configuration for access point mode.
         * @return the {@link android.net.wifi.WifiConfiguration} of the
         *         wifi access point, or {@code null} if it cannot be read
         */
        public WifiConfiguration getWifiApConfiguration() {
            try {
                // Failure returns null rather than throwing, so callers must accept a null
                // configuration.
                Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
                return (WifiConfiguration) method.invoke(mWifiManager);
            } catch (Exception e) {
                Log.e(WiFiHotspotActivity.TAG, "", e);
                return null;
            }
        }

        /** Wi-Fi AP is in a failed state */
        public static final int WIFI_AP_STATE_FAILED = 4;
    }
    @Override
    public void configureTitle() {
    }

	@Override
	public void onBackToHome() {        		
	}
}
