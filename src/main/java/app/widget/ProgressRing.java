package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring of progress: a full shadow circle with an arc drawn over it from the start angle
 * (degrees clockwise from 3 o'clock, so 270 is 12 o'clock) through the sweep angle.
 */
public class ProgressRing extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * In degrees. A start of 270 with a sweep of 90 fills from 12 o'clock to 3 o'clock.
     */
    private float startAngle;
    private float sweepAngle;

    public ProgressRing(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Round caps reach half the stroke width past each end of the arc.
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setStyle(Paint.Style.STROKE);
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
        invalidate();
    }

    public void setSweepAngle(float angle) {
        sweepAngle = angle;
        invalidate();
    }

    public void setStrokeWidth(int px) {
        strokePaint.setStrokeWidth(px);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setShadowWidth(int px) {
        shadowPaint.setStrokeWidth(px);
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the wider stroke, so neither line is cut at the edges.
        float inset = Math.max(strokePaint.getStrokeWidth(), shadowPaint.getStrokeWidth()) / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Drawn first, as a full circle, so the arc lies on top of it.
        canvas.drawOval(bounds, shadowPaint);
        // Canvas draws a negative sweep counter-clockwise; with a sweep of zero only the shadow
        // shows.
        if (sweepAngle != 0)
            canvas.drawArc(bounds, startAngle, sweepAngle, false, strokePaint);
    }
}
