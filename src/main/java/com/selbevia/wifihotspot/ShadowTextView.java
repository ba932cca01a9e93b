/*
 * A TextView whose text shadow colour follows its drawable state. The constructor reads the shadow
 * offset, radius, colour state list and typeface choice from XML attributes. Every drawable-state
 * change then picks the shadow colour again for the new state. Typeface 0 selects sans-serif and 1
 * selects sans-serif-light.
 */
package com.selbevia.wifihotspot;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShadowTextView extends TextView {
    private static final int TYPEFACE_ROBOTO = 0;
    private static final int TYPEFACE_ROBOTO_LIGHT = 1;

    private ColorStateList mShadowColors;
    private float mShadowDx;
    private float mShadowDy;
    private float mShadowRadius;

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowTextView);
        mShadowDx = a.getFloat(R.styleable.ShadowTextView_android_shadowDx, 0);
        mShadowDy = a.getFloat(R.styleable.ShadowTextView_android_shadowDy, 0);
        mShadowRadius = a.getFloat(R.styleable.ShadowTextView_android_shadowRadius, 0);
        mShadowColors = a.getColorStateList(R.styleable.ShadowTextView_shadowColors);
        // The default of -1 matches neither constant, so a view without typeFace keeps the
        // typeface TextView set from its own attributes.
        int typeFace = a.getInt(R.styleable.ShadowTextView_typeFace, -1);
        a.recycle();

        if (typeFace == TYPEFACE_ROBOTO) {
            setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        } else if (typeFace == TYPEFACE_ROBOTO_LIGHT) {
            setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
        // Applies the colour for the initial state, because drawableStateChanged may not have run
        // yet.
        updateShadowColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after super has updated the state, so getDrawableState below already holds the new
        // flags, such as pressed.
        updateShadowColor();
    }

    private void updateShadowColor() {
        // Without shadowColors no shadow layer is set here, and whatever shadow TextView built
        // from its own attributes stays.
        if (mShadowColors != null) {
            setShadowLayer(mShadowRadius, mShadowDx, mShadowDy,
                    mShadowColors.getColorForState(getDrawableState(), mShadowColors.getDefaultColor()));
        }
    }
}
