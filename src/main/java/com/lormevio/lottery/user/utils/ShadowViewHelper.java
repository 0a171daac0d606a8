/*
 * Gives a View a background that draws a filled rounded rectangle with a Paint shadow layer, with
 * an optional second color while pressed. Builder gathers the colors, shadow radius, offsets and
 * corner radii. The constructor copies them, and applyShadow does all the work at once.
 * applyShadow widens the view's padding by the shadow margin and builds one or two ShadowDrawable
 * instances that share one ShadowProperty. It sizes them from the view's measured size on the
 * first global layout. Each ShadowDrawable insets its rectangle by the same margin, so the shadow
 * fits inside the view's bounds.
 */
package com.lormevio.lottery.user.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lormevio.utils.Logger2;

import java.io.Serializable;

/**
 * @description View shadow layout helper
 */
public class ShadowViewHelper {

    private ShadowProperty shadowProperty;

    private ShadowDrawable normalDrawable;

    private ShadowDrawable pressedDrawable;

    private StateListDrawable stateDrawable;


    private View view;

    private float cornerX;
    private float cornerY;

    private int normalColor;
    private int pressedColor;
    private int shadowColor;
    private int shadowRadius;
    private int shadowOffsetX;
    private int shadowOffsetY;

    public ShadowViewHelper(Builder builder) {
        this.view = builder.view;
        this.shadowColor = builder.shadowColor;
        this.shadowRadius = builder.shadowRadius;
        this.shadowOffsetX = builder.shadowOffsetX;
        this.shadowOffsetY = builder.shadowOffsetY;
        this.normalColor = builder.normalColor;
        this.pressedColor = builder.pressedColor;
        this.cornerX = builder.cornerRadiusX;
        this.cornerY = builder.cornerRadiusY;

        // A pressed state is built only when the two colors differ. The Builder defaults both
        // colors to -1, so leaving both unset, or setting them equal, gives a single drawable.
        applyShadow(normalColor != pressedColor);
    }

    private void applyShadow(boolean pressedStateExist) {

        this.shadowProperty = new ShadowProperty().setShadowColor(shadowColor).setShadowRadius(shadowRadius).setShadowOffsetX(shadowOffsetX).setShadowOffsetY(shadowOffsetY);

        // Paint.setShadowLayer on shapes is not supported by hardware-accelerated drawing on many
        // platform versions, so the view is drawn in a software layer instead.
        if (Build.VERSION.SDK_INT > 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        int sp = shadowProperty.getShadowOffset();
        // Each side grows by the full margin from getShadowOffset, on top of the existing padding,
        // so the content stays clear of the shadow area. For radius 4 and offsets 2 and 3, 14 is
        // added to each side.
        view.setPadding(view.getPaddingLeft() + sp, view.getPaddingTop() + sp, view.getPaddingRight() + sp, view.getPaddingBottom() + sp);

        normalDrawable = new ShadowDrawable(shadowProperty, normalColor, cornerX, cornerY);
        // Bounds are set once, from the measured size after the first layout, and then the
        // listener removes itself. removeOnGlobalLayoutListener exists only from API 16; older
        // versions use removeGlobalOnLayoutListener.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger2.info("ShadowViewHelper","width = "+view.getWidth()+", height = "+view.getHeight()+", measuredwidth = "+view.getMeasuredWidth()+", measuredheight = "+view.getMeasuredHeight());
                normalDrawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                if (Build.VERSION.SDK_INT >= 16) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        if (pressedStateExist) {
            pressedDrawable = new ShadowDrawable(shadowProperty, pressedColor, cornerX, cornerY);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger2.info("ShadowViewHelper","other width = "+view.getWidth()+", height = "+view.getHeight()+", measuredwidth = "+view.getMeasuredWidth()+", measuredheight = "+view.getMeasuredHeight());
                    pressedDrawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    if (Build.VERSION.SDK_INT >= 16) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            // Order matters here. A StateListDrawable picks the first entry whose state set
            // matches, and the empty set matches every state, so the pressed entry must be added
            // first.
            stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateDrawable.addState(new int[]{}, normalDrawable);
        }

        // setBackground exists only from API 16, so setBackgroundDrawable is used on older
        // versions.
        if (Build.VERSION.SDK_INT < 16) {
            if (stateDrawable != null) {
                view.setBackgroundDrawable(stateDrawable);
            } else {
                view.setBackgroundDrawable(normalDrawable);
            }
        } else {
            if (stateDrawable != null) {
                view.setBackground(stateDrawable);
            } else {
                view.setBackground(normalDrawable);
            }
        }
    }

    /**
     * Holds the shadow parameters shared by both drawables. Its setters return this so calls can
     * be chained.
     */
    private static class ShadowProperty implements Serializable {

        private int shadowColor;
        private int shadowRadius;
        private int shadowOffsetX;
        private int shadowOffsetY;

        public int getShadowOffset() {
            // Twice the half value, for example 14 for radius 4 and offsets 2 and 3. This one
            // value serves as both the added padding and the drawable's inset.
            return getShadowOffsetHalf() * 2;
        }

        /**
         * The blur radius plus the larger of the two offsets, or 0 when the radius is not
         * positive. For radius 4 and offsets 2 and 3, this is 4 + 3 = 7.
         */
        public int getShadowOffsetHalf() {
            if (shadowRadius <= 0) {
                return 0;
            }
            return shadowRadius + Math.max(shadowOffsetX, shadowOffsetY);
        }

        public int getShadowColor() {
            return shadowColor;
        }

        public ShadowProperty setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public int getShadowRadius() {
            return shadowRadius;
        }

        public ShadowProperty setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public int getShadowOffsetX() {
            return shadowOffsetX;
        }

        public ShadowProperty setShadowOffsetX(int shadowOffsetX) {
            this.shadowOffsetX = shadowOffsetX;
            return this;
        }

        public int getShadowOffsetY() {
            return shadowOffsetY;
        }

        public ShadowProperty setShadowOffsetY(int shadowOffsetY) {
            this.shadowOffsetY = shadowOffsetY;
            return this;
        }
    }

    /**
     * Draws one rounded rectangle whose paint carries the shadow layer. The rectangle is inset
     * from the drawable's bounds to leave room for the shadow.
     */
    private static class ShadowDrawable extends Drawable {

        private Paint paint;

        private ShadowProperty shadowProperty;

        private RectF drawRect;
        private RectF bounds=new RectF();

        private float cornerRadiusX;
        private float cornerRadiusY;

        private int width;
        private int height;
        private int shadowOffset;

        public ShadowDrawable(ShadowProperty shadowProperty, int color, float cornerRadiusX, float cornerRadiusY) {
            super();
            this.shadowProperty = shadowProperty;
            // The margin is read once here, so later changes to the ShadowProperty don't affect a
            // drawable that already exists.
            this.shadowOffset = this.shadowProperty.getShadowOffset();
            this.cornerRadiusX = cornerRadiusX;
            this.cornerRadiusY = cornerRadiusY;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL);

            paint.setColor(color);

            // The shadow is drawn underneath the filled shape, with the given blur radius, shifted
            // by the X and Y offsets, in shadowColor.
            paint.setShadowLayer(shadowProperty.getShadowRadius(), shadowProperty.getShadowOffsetX(), shadowProperty.getShadowOffsetY(), shadowProperty.getShadowColor());

            // Starts as an empty rectangle until non-empty bounds arrive.
            drawRect = new RectF();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Bounds with zero or negative width or height are ignored, and the previous rectangle
            // is kept.
            if(bounds.right-bounds.left>0&&bounds.bottom-bounds.top>0){
                this.bounds.left =bounds.left;
                this.bounds.right =bounds.right;
                this.bounds.top =bounds.top;
                this.bounds.bottom =bounds.bottom;
                this.width= (int) (this.bounds.right -this.bounds.left);
                this.height= (int) (this.bounds.bottom -this.bounds.top);

                // The inset is computed from width and height only, so the rectangle always starts
                // at the margin from the origin. With margin 14 and bounds of 200x100, the
                // rectangle is (14, 14, 186, 86).
                drawRect = new RectF(shadowOffset, shadowOffset, width - shadowOffset, height - shadowOffset);
                invalidateSelf();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(drawRect, cornerRadiusX, cornerRadiusY, paint);
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public void setAlpha(int alpha) {

        }
    }

    /**
     * Shadow values left unset stay 0, which means no shadow layer radius and no extra padding,
     * since getShadowOffsetHalf needs a positive radius. Corner radii default to 0, which gives
     * square corners.
     */
    public static final class Builder {

        View view;

        int shadowColor;
        int shadowRadius;
        int shadowOffsetX;
        int shadowOffsetY;

        int normalColor = -1;
        int pressedColor = -1;
        float cornerRadiusX = 0f;
        float cornerRadiusY = 0f;

        public Builder(View view) {
            this.view = view;
        }

        public Builder shadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder shadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder shadowOffsetX(int shadowOffsetX) {
            this.shadowOffsetX = shadowOffsetX;
            return this;
        }

        public Builder shadowOffsetY(int shadowOffsetY) {
            this.shadowOffsetY = shadowOffsetY;
            return this;
        }

        public Builder normalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Builder pressedColor(int pressedColor) {
            this.pressedColor = pressedColor;
            return this;
        }

        public Builder cornerRadiusX(float cornerRadiusX) {
            this.cornerRadiusX = cornerRadiusX;
            return this;
        }

        public Builder cornerRadiusY(float cornerRadiusY) {
            this.cornerRadiusY = cornerRadiusY;
            return this;
        }

        /**
         * The view must be set. Building immediately applies the padding, layer type and
         * background to it.
         */
        public ShadowViewHelper build() {
            return new ShadowViewHelper(this);
        }
    }
}
