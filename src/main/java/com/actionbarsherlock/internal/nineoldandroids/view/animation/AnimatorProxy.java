package com.actionbarsherlock.internal.nineoldandroids.view.animation;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A proxy class to wrap around a View and provide properties that it hides.
 */
public final class AnimatorProxy extends Animation {

    /**
     * Whether the platform is older than API level 11.
     */
    public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < 11;

    /**
     * A map between the View being wrapped and its proxy.
     */
    private static final WeakHashMap<View, AnimatorProxy> PROXIES =
            new WeakHashMap<View, AnimatorProxy>();

    /**
     * Returns the proxy for the View passed in, creating it on first use.
     * 
     * @param view View to proxy
     */
    public static AnimatorProxy wrap(View view) {
        // The map holds views weakly, so an entry lasts only while something else references the
        // view; a collected view gets a fresh proxy with default values.
        AnimatorProxy proxy = PROXIES.get(view);
        // At most one proxy exists per wrapped view; later calls return the stored one, so values
        // set through it persist between calls.
        if (proxy == null) {
            proxy = new AnimatorProxy(view);
            PROXIES.put(view, proxy);
        }
        return proxy;
    }

    // the wrapped view
    private final WeakReference<View> viewRef;
    // alpha
    private float alpha = 1;
    // horizontal and vertical scale
    private float scaleX = 1;
    private float scaleY = 1;
    // horizontal and vertical translation
    private float translationX;
    private float translationY;
    // bounds before and after a property change
    private final RectF before = new RectF();
    private final RectF after = new RectF();
    private final Matrix tempMatrix = new Matrix();

    /**
     * Private so that proxies come only from wrap, which registers each one in the map.
     */
    private AnimatorProxy(View view) {
        // A zero duration makes every frame apply the stored properties at once instead of
        // interpolating.
        setDuration(0); // perform transformation immediately

        // keep the transformation applied after the animation ends
        setFillAfter(true);

        // Attaching itself as the view's animation is what makes applyTransformation run on each
        // draw; without it the stored values are never drawn.
        view.setAnimation(this);

        // Held weakly so the proxy, kept in the static map, does not keep a detached view alive;
        // every use checks for null.
        viewRef = new WeakReference<View>(view);
    }
    
    /**
     * {@link View#getAlpha}
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * {@link View#setAlpha(float)}
     */
    public void setAlpha(float alpha) {
        // Alpha changes only redraw the view itself, since alpha does not move its bounds.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            // If the view has been collected, the new value is still stored, but nothing is
            // redrawn.
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    
    /**
     * {@link View#setScaleY(float)}
     */
    public void setScaleY(float scaleY) {
        // Equal values return early, so repeated sets cause no redraw.
        if (this.scaleY != scaleY) {
            // Bounds must be captured before the field changes and recomputed after, so the parent
            // redraws both where the view was and where it now is.
            prepareForUpdate();
            this.scaleY = scaleY;
            invalidateAfterUpdate();
        }
    }

    /**
     * {@link View#getTranslationX()}
     */
    public float getTranslationX() {
        return translationX;
    }

    /**
     * {@link View#setTranslationX(float)}
     */
    public void setTranslationX(float translationX) {
        // Same capture, set and invalidate order as setScaleY.
        if (this.translationX != translationX) {
            prepareForUpdate();
            this.translationX = translationX;
            invalidateAfterUpdate();
        }
    }

    /**
     * {@link View#getTranslationY()}
     */
    public float getTranslationY() {
        return translationY;
    }

    /**
     * {@link View#setTranslationY(float)}
     */
    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            prepareForUpdate();
            this.translationY = translationY;
            invalidateAfterUpdate();
        }
    }

    // saves the current bounds before a property change
    private void prepareForUpdate() {
        // A collected view leaves `before` stale. This never matters: once the weak reference is
        // cleared it stays cleared, so invalidateAfterUpdate returns early too.
        View view = viewRef.get();
        if (view != null) {
            computeRect(before, view);
        }
    }

    // invalidates the union of the old and new bounds in the parent
    private void invalidateAfterUpdate() {
        View view = viewRef.get();
        if (view != null) {
            // The cast requires the parent to be a View; a parent that is not a View cannot be
            // invalidated here.
            View parent = (View) view.getParent();
            if (parent != null) {
                // Re-attached on every change in case the view's animation was cleared or replaced
                // since construction.
                view.setAnimation(this);
                // `top` is the `after` field itself, so the union overwrites `after` and leaves
                // `before` unchanged.
                final RectF top = after;
                computeRect(top, view);
                top.union(before);
                // Floor on the low edges and ceil on the high ones so the integer rectangle covers
                // every partly touched pixel.
                parent.invalidate(
                        (int) FloatMath.floor(top.left),
                        (int) FloatMath.floor(top.top),
                        (int) FloatMath.ceil(top.right),
                        (int) FloatMath.ceil(top.bottom));
            }
        }
    }

    /**
     * Computes the view's on-screen rectangle in parent coordinates: local bounds mapped through
     * the proxy matrix, then offset by the view's position.
     */
    private void computeRect(RectF bounds, View view) {
        // Starts from the view's local rectangle, with the origin at its own top-left corner.
        bounds.set(0, 0, view.getWidth(), view.getHeight());

        final Matrix matrix = this.tempMatrix;
        matrix.reset();
        transformMatrix(matrix, view);
        matrix.mapRect(bounds);

        // The matrix works in view-local coordinates, so the parent-space offset is added only
        // after mapping.
        bounds.offset(view.getLeft(), view.getTop());

        // Straighten coords if the transformation flipped them
        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    /**
     * Posts scale and translation onto whatever m already holds. computeRect resets m first;
     * applyTransformation uses the Transformation's own matrix.
     */
    private void transformMatrix(Matrix m, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final float sx = scaleX;
        final float sy = scaleY;
        // Unit scale skips both the scale and the centring shift.
        if (sx != 1.0f || sy != 1.0f) {
            // Offsets that keep scaling centred on the view; for width 100 and scale 2, deltaSX is
            // 50, so the scaled 0..200 span is shifted to -50..150.
            final float deltaSX = (sx * w - w) / 2f;
            final float deltaSY = (sy * h - h) / 2f;
            // Post-multiplied, so the scale is applied first and the centring shift second;
            // swapping them would scale the shift too.
            m.postScale(sx, sy);
            m.postTranslate(-deltaSX, -deltaSY);
        }
        // Translation is applied after scaling so it is not itself scaled.
        m.postTranslate(translationX, translationY);
    }

    /**
     * interpolatedTime is ignored. Every frame applies the current stored values whatever the
     * time.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            // When the view is gone, the Transformation is left as the framework passed it in.
            t.setAlpha(alpha);
            transformMatrix(t.getMatrix(), view);
        }
    }

    /**
     * Left empty so the framework resetting the animation does not drop the applied
     * transformation.
     */
    @Override
    public void reset() {
    }
}
