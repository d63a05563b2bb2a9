/*
 * Stand-in for the Wear OS support views (not served here): a plain FrameLayout.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Lays its children out as a plain FrameLayout and applies no insets, unlike the Wear
 * BoxInsetLayout, which insets boxed children on round screens.
 */
public class BoxInsetLayout extends FrameLayout {
    public BoxInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
