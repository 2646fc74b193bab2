/*
 * Small working replacement for the circle progress view library, which no registry here serves:
 * only the members the app calls. It keeps a value and a maximum, draws the progress as an arc with
 * its text in the middle, and tells its listener of every change.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    public interface OnProgressChangedListener {
        void onProgressChanged(float value);
    }

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private float maxValue = 100;
    private float minValueAllowed;
    private boolean seekModeEnabled;
    private boolean showTextWhileSpinning;
    private String text;
    private OnProgressChangedListener listener;
    private ValueAnimator animator;

    /**
     * Styling attributes from attrs are not read: colours, stroke width and text size are fixed
     * here, while the library's view takes them from XML attributes.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(12);
        arcPaint.setColor(Color.rgb(33, 150, 243));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(32);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setMinValueAllowed(float minValueAllowed) {
        this.minValueAllowed = minValueAllowed;
    }

    /**
     * The flag is only stored: this stub handles no touches, so the user cannot drag the value as
     * in the library's seek mode.
     */
    public void setSeekModeEnabled(boolean seekModeEnabled) {
        this.seekModeEnabled = seekModeEnabled;
    }

    public void setShowTextWhileSpinning(boolean showTextWhileSpinning) {
        this.showTextWhileSpinning = showTextWhileSpinning;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public float getCurrentValue() {
        return value;
    }

    /** Moves the progress to the value over 300 ms, reporting each step. */
    public void setValueAnimated(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(value, Math.max(minValueAllowed, Math.min(target, maxValue)));
        animator.setDuration(300);
        animator.addUpdateListener(a -> setValue((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setValue(float newValue) {
        value = newValue;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, maxValue > 0 ? 360f * value / maxValue : 0, false, arcPaint);
        String label = showTextWhileSpinning && text != null && value == 0 ? text : Math.round(value) + "/" + Math.round(maxValue);
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
