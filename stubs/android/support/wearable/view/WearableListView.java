/*
 * Stand-in for the Wear OS support views (not served here): a plain, empty view.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Is an empty view that shows nothing, unlike the Wear WearableListView, which is a scrolling
 * list.
 */
public class WearableListView extends View {
    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
