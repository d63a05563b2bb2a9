/*
 * Stand-in for the Wear OS watch-face framework (not served here): invalidate() draws a frame at
 * once on the canvas of the engine's SurfaceHolder, when one can be locked.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws a frame synchronously when invalidate() is called, while the library only schedules a
 * redraw for later.
 */
public abstract class CanvasWatchFaceService extends WatchFaceService {
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends WatchFaceService.Engine {
        public void invalidate() {
            Canvas canvas = holder == null ? null : holder.lockCanvas();
            if (canvas != null) {
                onDraw(canvas, holder.getSurfaceFrame());
                holder.unlockCanvasAndPost(canvas);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
