/*
 * Small working replacement for the colour picker library, which no registry here serves: only the
 * members the app calls. A hue/saturation wheel at full brightness: the angle around the centre is
 * the hue, the distance from it the saturation. Touching or dragging reports the colour under the
 * finger to the changed listeners; lifting the finger reports it to the selected listeners. A view
 * set not clickable ignores touches.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private final List<OnColorChangedListener> changedListeners = new ArrayList<>();
    private final List<OnColorSelectedListener> selectedListeners = new ArrayList<>();
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.BLACK);
    }

    public void setInitialColor(int color, boolean redraw) {
        this.color = color;
        if (redraw) {
            invalidate();
        }
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListeners.add(listener);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** The wheel's colour at a point, or null outside the wheel. */
    private Integer colorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        if (distance > radius()) {
            return null;
        }
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        return Color.HSVToColor(new float[]{hue, distance / radius(), 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        Integer touched = colorAt(event.getX(), event.getY());
        if (touched != null) {
            color = touched;
            invalidate();
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                for (OnColorSelectedListener listener : selectedListeners) {
                    listener.onColorSelected(color);
                }
            } else {
                for (OnColorChangedListener listener : changedListeners) {
                    listener.onColorChanged(color);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 30) % 360, 1f, 1f});
        }
        huePaint.setShader(new SweepGradient(cx, cy, hues, null));
        canvas.drawCircle(cx, cy, radius(), huePaint);
        if (radius() > 0) {
            whitePaint.setShader(new RadialGradient(cx, cy, radius(), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, radius(), whitePaint);
        }
        markPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius() / 6, markPaint);
    }
}
