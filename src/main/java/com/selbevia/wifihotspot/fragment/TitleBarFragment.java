/*
 * Provides a title bar fragment that shows the host's title, a home button and an animated
 * downloading indicator. On attach it requires the host to be both an ABaseActivity and an
 * EventListener, and it keeps both references. Once the activity is created, the fragment hands
 * itself to the host through onInitFragment. Home clicks go to the listener. Two main-thread
 * handlers change the background level and start or stop the indicator, and onCreateView queues
 * the start message.
 */
package com.selbevia.wifihotspot.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbevia.wifihotspot.ABaseActivity;
import com.selbevia.wifihotspot.R;
import com.selbevia.wifihotspot.ShadowTextView;

public class TitleBarFragment extends Fragment {
    /**
     * These values overlap the download codes below, which is harmless because each handler reads
     * only its own constants.
     */
    private static final int MSG_NETWORK_IS_OFFLINE = 1;
    private static final int MSG_NETWORK_IS_ONLINE = 2;

    private static final int MSG_START_DOWNLOAD = 1;
    private static final int MSG_STOP_DOWNLOAD = 2;

    /**
     * Levels passed to the background drawable; the layout's drawable decides what each level
     * shows.
     */
    private static final int BG_LEVEL_OFFLINE = 0;
    private static final int BG_LEVEL_ONLINE = 1;

    private ABaseActivity mActivity;
    private EventListener mListener;

    private ShadowTextView mTitleView;
    private ImageView mHomeBtn;
    private ImageView mDownloadingIndicator;

    private Drawable mBackground;
    private AnimationDrawable mDownloadingIndicatorAnimation;

    public interface EventListener {
        void onBackToHome();
    }

    /**
     * Uses mBackground, which is set in onCreateView, so messages must arrive after the view
     * exists; other what values are ignored.
     */
    private Handler mNetworkStateChangedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               case MSG_NETWORK_IS_OFFLINE:
                   mBackground.setLevel(BG_LEVEL_OFFLINE);
                   break;
               case MSG_NETWORK_IS_ONLINE:
                   mBackground.setLevel(BG_LEVEL_ONLINE);
                   break;
            }
        }
    };
    private Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_DOWNLOAD:
                    startDownloadingAnimation();
                    break;
                case MSG_STOP_DOWNLOAD:
                    stopDownloadingAnimation();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each failed cast is rethrown with a message naming the missing supertype, so a wrong
        // host fails at attach time instead of later.
        try {
            mActivity = (ABaseActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must extend " + ABaseActivity.class.getName());
        }
        try {
            mListener = (EventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + this.getClass().getName() + ".EventListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mActivity != null) {
            mActivity.onInitFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_title_bar, container, false);

        // Kept so the network handler can change its level later.
        mBackground = rootView.getBackground();

        mTitleView = (ShadowTextView) rootView.findViewById(R.id.title);
        mTitleView.setText(getActivity().getTitle());
        mHomeBtn = (ImageView) rootView.findViewById(R.id.back_home);
        mHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackToHome();
                }
            }
        });

        mDownloadingIndicator = (ImageView) rootView.findViewById(R.id.downloading_indicator);
        // The cast assumes the indicator's background is an AnimationDrawable; a null background
        // passes the cast and is handled by the null checks below.
        mDownloadingIndicatorAnimation = (AnimationDrawable)mDownloadingIndicator.getBackground();

        // Queued instead of called directly, so the animation starts after onCreateView has
        // returned.
        mDownloadHandler.sendEmptyMessage(MSG_START_DOWNLOAD);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void startDownloadingAnimation() {
        mDownloadingIndicator.setVisibility(View.VISIBLE);
        if (mDownloadingIndicatorAnimation != null) {
            // Resets the level before starting, so the animation always begins from the same
            // state.
            mDownloadingIndicatorAnimation.setLevel(0);
            mDownloadingIndicatorAnimation.start();
        }
    }

    private void stopDownloadingAnimation() {
        // INVISIBLE keeps the indicator's space in the layout, unlike GONE.
        mDownloadingIndicator.setVisibility(View.INVISIBLE);
        if (mDownloadingIndicatorAnimation != null) {
            mDownloadingIndicatorAnimation.stop();
        }
    }

    public void setGoBackToHomeVisibility(boolean visible) {
        // Must be called after onCreateView has set mHomeBtn; INVISIBLE keeps the button's layout
        // space.
        mHomeBtn.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }
}
