// Stand-in for ImageViewTouch (com.android.imagezoom.graphics), not served by any registry: an ImageView whose
// picture is fitted to the view (FIT_TO_SCREEN) and can then be zoomed and moved by a user matrix.
package com.android.imagezoom.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView {
    public enum DisplayType { FIT_TO_SCREEN }

    private final Matrix base = new Matrix(), user = new Matrix(), shown = new Matrix();
    protected float minZoom = 1f, maxZoom = 4f;
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        fit();
    }

    /** Shows bitmap with the given user matrix (null: none); a zoom limit of -1 keeps the default (1x to 4x). */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        super.setImageBitmap(bitmap);
        this.minZoom = minZoom > 0 ? minZoom : 1f;
        this.maxZoom = maxZoom > 0 ? maxZoom : 4f;
        user.reset();
        if (matrix != null) user.set(matrix);
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        user.reset();
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    /** The base matrix fits the picture into the view, centred, as displayType FIT_TO_SCREEN asks. */
    private void fit() {
        base.reset();
        if (picture() != null && displayType == DisplayType.FIT_TO_SCREEN && getWidth() > 0) {
            base.setRectToRect(new RectF(0, 0, picture().getIntrinsicWidth(), picture().getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        update();
    }

    public float getScale() {
        float[] v = new float[9];
        user.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    protected void zoomBy(float factor, float x, float y) {
        float scale = Math.max(minZoom, Math.min(maxZoom, getScale() * factor));
        user.postScale(scale / getScale(), scale / getScale(), x, y);
        update();
    }

    protected void panBy(float dx, float dy) {
        user.postTranslate(dx, dy);
        update();
    }

    /** Lets a ViewPager page only when the zoomed picture has no more to show on that side. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (picture() == null) return false;
        RectF r = shownRect();
        return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    /** Applies base and user matrices, keeping the picture centred when smaller than the view and edge to edge when larger. */
    private void update() {
        shown.set(base);
        shown.postConcat(user);
        if (picture() != null) {
            RectF r = shownRect();
            user.postTranslate(edge(r.left, r.right, getWidth()), edge(r.top, r.bottom, getHeight()));
            shown.set(base);
            shown.postConcat(user);
        }
        setImageMatrix(shown);
    }

    private Drawable picture() {
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 ? d : null;
    }

    private RectF shownRect() {
        RectF r = new RectF(0, 0, picture().getIntrinsicWidth(), picture().getIntrinsicHeight());
        shown.mapRect(r);
        return r;
    }

    private static float edge(float start, float end, int size) {
        if (end - start < size) return (size - (end - start)) / 2 - start;
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
