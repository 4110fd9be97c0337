/*
 * Stand-in for the CircularTimerView library (not served here): counts a time down, draws the
 * share gone as a ring, shows the listener's text for the time left on each tick and tells the
 * listener when the time is up.
 */
package com.uzairiqbal.circulartimerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CircularTimerView extends TextView {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private CircularTimerListener listener;
    private long timeMs;
    private long intervalMs;

    public CircularTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ring.setColor(Color.rgb(63, 81, 181));
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(8);
    }

    /** The share of the time gone, 0 to 100. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setCircularTimerListener(CircularTimerListener listener, long time, TimeFormatEnum unit, long intervalMs) {
        this.listener = listener;
        this.timeMs = time * unit.millis;
        this.intervalMs = intervalMs;
    }

    public void startTimer() {
        new CountDownTimer(timeMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(listener.updateDataOnTick(millisUntilFinished));
                setProgress(100f * (timeMs - millisUntilFinished) / timeMs);
            }

            @Override
            public void onFinish() {
                setText(listener.updateDataOnTick(0));
                setProgress(100);
                listener.onTimerFinished();
            }
        }.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(4, 4, getWidth() - 4, getHeight() - 4, -90, 360 * progress / 100, false, ring);
        super.onDraw(canvas);
    }
}
