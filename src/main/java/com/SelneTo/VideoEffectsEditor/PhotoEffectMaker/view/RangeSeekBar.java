package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs that select a range between an absolute minimum and maximum.
 * The selection is kept as fractions (0..1) of the range and handed out in the number type of
 * the absolute minimum, so a range set as (0, 125L) gives Integer values.
 */
public class RangeSeekBar<T extends Number> extends View {
    private static final int COLOR_TRACK = Color.parseColor("#808080");
    private static final int COLOR_RANGE = Color.parseColor("#FF9C1C");
    private static final int COLOR_THUMB = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float lineHeight;
    private final float padding;
    private final int defaultHeight;

    private T absoluteMinValue;
    private double absoluteMinValuePrim;
    private double absoluteMaxValuePrim;
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    private enum Thumb {MIN, MAX}

    /**
     * Starts with the Integer range 0..100, fully selected.
     */
    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        lineHeight = 4 * density;
        padding = thumbRadius;
        defaultHeight = Math.round(40 * density);
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));
    }

    /**
     * Sets the absolute bounds. The selection keeps its fractions of the range.
     */
    public void setRangeValues(T minValue, T maxValue) {
        checkNumberType(minValue);
        this.absoluteMinValue = minValue;
        this.absoluteMinValuePrim = minValue.doubleValue();
        this.absoluteMaxValuePrim = maxValue.doubleValue();
        invalidate();
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * Moves the lower thumb, clamped into the range; the upper thumb is pushed along if passed.
     * The listener is not called.
     */
    public void setSelectedMinValue(T value) {
        normalizedMinValue = valueToNormalized(value);
        if (normalizedMaxValue < normalizedMinValue) {
            normalizedMaxValue = normalizedMinValue;
        }
        invalidate();
    }

    /**
     * Moves the upper thumb, clamped into the range; the lower thumb is pushed along if passed.
     * The listener is not called.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = valueToNormalized(value);
        if (normalizedMinValue > normalizedMaxValue) {
            normalizedMinValue = normalizedMaxValue;
        }
        invalidate();
    }

    /**
     * When true the listener is also called on every move of a drag, not only when it ends.
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(200 * getResources().getDisplayMetrics().density);
        }
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        // track
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineHeight);
        paint.setColor(COLOR_TRACK);
        canvas.drawLine(padding, centerY, getWidth() - padding, centerY, paint);

        // selected range
        paint.setColor(COLOR_RANGE);
        canvas.drawLine(minX, centerY, maxX, centerY, paint);

        drawThumb(canvas, minX, centerY, pressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centerY, pressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? COLOR_RANGE : COLOR_THUMB);
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight / 2f);
        paint.setColor(COLOR_RANGE);
        canvas.drawCircle(x, y, thumbRadius - lineHeight / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(x);
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                trackTouchEvent(x);
                if (notifyWhileDragging) {
                    notifyListener();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    trackTouchEvent(x);
                }
                pressedThumb = null;
                setPressed(false);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                notifyListener();
                return true;
            default:
                return pressedThumb != null;
        }
    }

    /**
     * Picks the thumb nearer to x if it lies within twice the thumb radius. When both thumbs sit
     * on the same spot, the side of the touch decides, so they can always be pulled apart.
     */
    private Thumb evalPressedThumb(float x) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float reach = thumbRadius * 2;
        float minDistance = Math.abs(x - minX);
        float maxDistance = Math.abs(x - maxX);
        if (minDistance > reach && maxDistance > reach) {
            return null;
        }
        if (minDistance < maxDistance) {
            return Thumb.MIN;
        }
        if (maxDistance < minDistance) {
            return Thumb.MAX;
        }
        if (x < minX) {
            return Thumb.MIN;
        }
        if (x > maxX) {
            return Thumb.MAX;
        }
        return normalizedMaxValue >= 1d ? Thumb.MIN : Thumb.MAX;
    }

    /**
     * Moves the pressed thumb to x, stopping at the other thumb.
     */
    private void trackTouchEvent(float x) {
        double value = screenToNormalized(x);
        if (pressedThumb == Thumb.MIN) {
            normalizedMinValue = Math.min(value, normalizedMaxValue);
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.max(value, normalizedMinValue);
        }
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private float normalizedToScreen(double normalized) {
        return (float) (padding + normalized * (getWidth() - 2 * padding));
    }

    private double screenToNormalized(float x) {
        float width = getWidth() - 2 * padding;
        if (width <= 0) {
            return 0d;
        }
        return clamp((x - padding) / width);
    }

    private double valueToNormalized(T value) {
        double range = absoluteMaxValuePrim - absoluteMinValuePrim;
        if (range == 0) {
            return 0d;
        }
        return clamp((value.doubleValue() - absoluteMinValuePrim) / range);
    }

    /**
     * Converts a fraction back to a value of the absolute minimum's type; whole-number types are
     * rounded to the nearest value.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double value = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
        Class<?> type = absoluteMinValue.getClass();
        Number result;
        if (type == Integer.class) {
            result = (int) Math.round(value);
        } else if (type == Long.class) {
            result = Math.round(value);
        } else if (type == Double.class) {
            result = value;
        } else if (type == Float.class) {
            result = (float) value;
        } else if (type == Short.class) {
            result = (short) Math.round(value);
        } else {
            result = (byte) Math.round(value);
        }
        return (T) result;
    }

    private static double clamp(double value) {
        return Math.max(0d, Math.min(1d, value));
    }

    private static void checkNumberType(Number value) {
        Class<?> type = value.getClass();
        if (type != Integer.class && type != Long.class && type != Double.class
                && type != Float.class && type != Short.class && type != Byte.class) {
            throw new IllegalArgumentException("Number class '" + type.getName() + "' is not supported");
        }
    }

    /**
     * Called when a drag ends, and on every move while notify-while-dragging is on.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
