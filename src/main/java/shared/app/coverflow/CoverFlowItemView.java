package shared.app.coverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one cover flow item (its only child) and draws it with the saturation the cover flow
 * sets by distance from the centre, and, if enabled, a mirrored copy below it that fades out.
 */
public class CoverFlowItemView extends ViewGroup {
    public float saturation = 1;
    public boolean reflectionEnabled;
    public float reflectionRatio;
    public int reflectionGap;
    public Paint paint = new Paint();
    public Paint fadePaint = new Paint();

    public CoverFlowItemView(Context context) {
        this(context, null);
    }

    public CoverFlowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverFlowItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // DST_IN scales what is already drawn by the gradient's alpha, which fades the reflection.
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setSaturation(float saturation) {
        // The filter is rebuilt only when the value changes.
        if (saturation != this.saturation) {
            this.saturation = saturation;
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(saturation);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
        requestLayout();
    }

    public void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = reflectionRatio;
        requestLayout();
    }

    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
        requestLayout();
    }

    /** The item's own size, plus the gap and reflection below it when enabled. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        int height = child.getMeasuredHeight();
        if (reflectionEnabled) {
            // For example, height 200, gap 4 and ratio 0.5 give 200 + 4 + 100 = 304.
            height += reflectionGap + (int) (height * reflectionRatio);
        }
        setMeasuredDimension(child.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        // The item sits at the top with its own size. The gap and reflection below it are drawn in
        // dispatchDraw.
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer's paint applies the saturation to all drawn here when it is restored.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
        super.dispatchDraw(canvas);
        View child = getChildAt(0);
        if (reflectionEnabled && child != null) {
            int top = child.getHeight() + reflectionGap;
            canvas.save();
            // The clip keeps the mirrored copy off the item and the gap.
            canvas.clipRect(0, top, getWidth(), getHeight());
            // Mirrors the item about the line halfway between its bottom and the reflection top.
            canvas.translate(0, top + child.getHeight());
            // With an item height of 200 and a gap of 4, y maps to 404 − y: the item's bottom
            // lands at 204 and its middle at 304. The reflection therefore shows the lower part,
            // upside down.
            canvas.scale(1, -1);
            child.draw(canvas);
            canvas.restore();
            // Alpha goes from 0x70 at the reflection top down to 0 at the bottom. The rect covers
            // only the reflection, so the item is untouched.
            fadePaint.setShader(new LinearGradient(0, top, 0, getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
            canvas.drawRect(0, top, getWidth(), getHeight(), fadePaint);
        }
        // Restoring the layer applies the saturation to the item and the reflection alike.
        canvas.restoreToCount(saved);
    }
}
