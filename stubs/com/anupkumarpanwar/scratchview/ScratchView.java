/*
 * Stand-in for the ScratchView library (not served here): a solid cover over the views beneath it.
 * The finger clears the cover where it drags; the cleared share is reported on each move, and once
 * at least half is cleared the whole cover goes and onRevealed is called, once.
 */
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchView extends View {
    /** The cover is a grid of CELLS x CELLS pieces; the finger clears those within BRUSH cells. */
    private static final int CELLS = 20;
    private static final int BRUSH = 3;
    private static final float REVEAL_SHARE = 0.5f;

    private final boolean[] cleared = new boolean[CELLS * CELLS];
    private final Paint cover = new Paint();
    private IRevealListener revealListener;
    private boolean revealed;
    private float lastX, lastY;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.GRAY);
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) CELLS, cellHeight = getHeight() / (float) CELLS;
        for (int i = 0; i < cleared.length; i++) {
            if (!cleared[i]) {
                float left = (i % CELLS) * cellWidth, top = (i / CELLS) * cellHeight;
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, cover);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || getWidth() == 0 || getHeight() == 0)
            return true;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        // Clears along the stroke from the last point, in steps of half a cell.
        float cellWidth = getWidth() / (float) CELLS, cellHeight = getHeight() / (float) CELLS;
        float dx = event.getX() - lastX, dy = event.getY() - lastY;
        int steps = 1 + (int) (2 * Math.max(Math.abs(dx) / cellWidth, Math.abs(dy) / cellHeight));
        for (int s = 0; s <= steps; s++)
            clearAround((int) ((lastX + dx * s / steps) / cellWidth), (int) ((lastY + dy * s / steps) / cellHeight));
        lastX = event.getX();
        lastY = event.getY();

        int count = 0;
        for (boolean piece : cleared)
            if (piece)
                count++;
        float percent = count / (float) cleared.length;
        if (percent >= REVEAL_SHARE) {
            revealed = true;
            Arrays.fill(cleared, true);
        }
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
            if (revealed)
                revealListener.onRevealed(this);
        }
        return true;
    }

    private void clearAround(int column, int row) {
        for (int y = row - BRUSH; y <= row + BRUSH; y++)
            for (int x = column - BRUSH; x <= column + BRUSH; x++)
                if (x >= 0 && x < CELLS && y >= 0 && y < CELLS
                        && (x - column) * (x - column) + (y - row) * (y - row) <= BRUSH * BRUSH)
                    cleared[y * CELLS + x] = true;
    }

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }
}
