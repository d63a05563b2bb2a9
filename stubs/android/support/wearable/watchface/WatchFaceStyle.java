/*
 * Stand-in for the Wear OS watch-face framework (not served here): the style is built and handed
 * to the host, which draws no system UI here.
 */
package android.support.wearable.watchface;

import android.app.Service;

/**
 * Ignores every setting given to the builder, and build() returns an empty style, unlike the
 * library, which keeps the settings.
 */
public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    public static class Builder {
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int peekMode) {
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
