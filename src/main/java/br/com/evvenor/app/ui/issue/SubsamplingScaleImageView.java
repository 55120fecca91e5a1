/*
 * Extends the library's zoomable image view so a DecoratorAdapter can paint beneath and above the
 * page image. setDecoratorAdapter stores the adapter and forces a redraw. Each onDraw maps the
 * image's corners to view coordinates, calls drawBackground, lets the library draw the image, then
 * recomputes the rectangle and calls drawOverlay. While no adapter is set or the image is not
 * ready, neither hook runs.
 */
package br.com.evvenor.app.ui.issue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * The page image view: the library's view, plus a decorator that draws under and over the image.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    private DecoratorAdapter decoratorAdapter;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public void setDecoratorAdapter(DecoratorAdapter decoratorAdapter) {
        this.decoratorAdapter = decoratorAdapter;
        // Redraws at once, so a new or cleared adapter shows without waiting for the next pan or
        // zoom.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both rects are the image's area on screen; the image becomes ready during super.onDraw,
        // so the overlay rect is taken again afterwards.
        Rect rect = getImageRect();
        if (decoratorAdapter != null && rect != null) {
            decoratorAdapter.drawBackground(rect, canvas);
        }

        super.onDraw(canvas);

        rect = getImageRect();
        if (decoratorAdapter != null && rect != null) {
            decoratorAdapter.drawOverlay(rect, new PointF(rect.left, rect.top), canvas);
        }
    }

    /**
     * Returns the image's rectangle in view coordinates, or null while the image is not ready.
     */
    private Rect getImageRect() {
        if (!isReady()) {
            return null;
        }
        // Corners are mapped through the current scale and pan. For example, a 2000 by 3000 source
        // at scale 0.5 with its origin at the view's origin gives 0,0 to 1000,1500.
        PointF topLeft = sourceToViewCoord(0, 0);
        PointF bottomRight = sourceToViewCoord(getSWidth(), getSHeight());
        if (topLeft == null || bottomRight == null) {
            return null;
        }
        // The int casts truncate toward zero, so fractional edges drop their fraction and may sit
        // up to a pixel off the drawn image.
        return new Rect((int) topLeft.x, (int) topLeft.y, (int) bottomRight.x, (int) bottomRight.y);
    }

    /**
     * The library's listener types, named through this class as Page does; Kotlin does not find
     * inherited nested types through a subclass.
     */
    public interface OnImageEventListener extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnImageEventListener {
    }

    public interface OnStateChangedListener extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnStateChangedListener {
    }

    /**
     * drawBackground runs under the image and drawOverlay over it, both with the image's rectangle
     * on screen; translate is its top-left corner.
     */
    public static abstract class DecoratorAdapter {

        public void drawBackground(Rect rect, Canvas canvas) {
        }

        public void drawOverlay(Rect rect, PointF translate, Canvas canvas) {
        }
    }
}
