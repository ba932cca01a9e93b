/*
 * Stores the title bar fragment handed to onInitFragment, then calls the subclass's
 * configureTitle, so mTitleBarFragment is already set when configureTitle runs.
 */
package com.selbevia.wifihotspot;

import android.support.v4.app.FragmentActivity;

import com.selbevia.wifihotspot.fragment.TitleBarFragment;

public abstract class ABaseActivity extends FragmentActivity {
    protected TitleBarFragment mTitleBarFragment;

    public abstract void configureTitle();

    public void onInitFragment(TitleBarFragment fragment) {
        mTitleBarFragment = fragment;
        configureTitle();
    }
}
