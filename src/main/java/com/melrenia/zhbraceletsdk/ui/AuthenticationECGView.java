/*
 * Draws a scrolling line chart of integer samples. setLinePoint appends a sample, drops the oldest
 * once the list grows past maxPointAmount, and asks for a redraw. onDraw then joins consecutive
 * samples with black lines. The x spacing is the width divided by maxPointAmount, and the y scale
 * maps 0 to the bottom edge and maxYNumber to the top.
 */
package com.melrenia.zhbraceletsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The authentication ECG chart: its width holds maxPointAmount samples (the newest ones once
 * more arrive) and its height the values 0 to maxYNumber.
 */
public class AuthenticationECGView extends View {
    private final List<Integer> points = new ArrayList<>();
    private final Paint linePaint = new Paint();
    /**
     * Both limits start at 1 so the divisions in onDraw are defined before the setters are called.
     */
    private int maxPointAmount = 1;
    private int maxYNumber = 1;

    public AuthenticationECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2f);
    }

    public void setMaxPointAmount(int maxPointAmount) {
        this.maxPointAmount = maxPointAmount;
    }

    public void setMaxYNumber(int maxYNumber) {
        this.maxYNumber = maxYNumber;
    }

    public void setLinePoint(int point) {
        points.add(point);
        // Only one sample is removed per call, so after maxPointAmount is lowered the surplus
        // shrinks by one per new sample.
        if (points.size() > maxPointAmount) {
            points.remove(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a width of 500 and a maxPointAmount of 250 give a step of 2 px per sample.
        float step = (float) getWidth() / maxPointAmount;
        float height = getHeight();
        for (int i = 1; i < points.size(); i++) {
            // A value v lands at height - v * height / maxYNumber. For example, v 50 with
            // maxYNumber 100 and height 400 gives y 200, and values above maxYNumber fall above
            // the top edge.
            canvas.drawLine((i - 1) * step, height - points.get(i - 1) * height / maxYNumber,
                    i * step, height - points.get(i) * height / maxYNumber, linePaint);
        }
    }
}
