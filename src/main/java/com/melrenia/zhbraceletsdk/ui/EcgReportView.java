package com.melrenia.zhbraceletsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The ECG report chart: draws the samples it is given as one line across its width, scaled
 * between their lowest and highest value.
 */
public class EcgReportView extends View {
    private final List<Float> points = new ArrayList<>();
    private final Paint linePaint = new Paint();

    public EcgReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(2f);
    }

    /**
     * Decodes a report as the page sends it: Base64 text of comma-separated samples.
     */
    public String[] getData(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8).split(",");
    }

    public void setLinePoint(float point) {
        points.add(point);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float point : points) {
            min = Math.min(min, point);
            max = Math.max(max, point);
        }
        float range = max > min ? max - min : 1f;
        float step = (float) getWidth() / (points.size() - 1);
        float height = getHeight();
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine((i - 1) * step, height - (points.get(i - 1) - min) * height / range,
                    i * step, height - (points.get(i) - min) * height / range, linePaint);
        }
    }
}
