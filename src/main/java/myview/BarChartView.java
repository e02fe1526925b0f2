/*
 * Draws one bar and two labels per value. updateValueData copies the list and calls invalidate, so
 * the next onDraw reads that copy. onDraw first finds the scale top, then splits the width into
 * equal slots, one per value. The text size sets both the band above the bars for values and the
 * band below them for letters.
 */
package myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of scores. Bar i is labelled with the letter 'A' + i below it and its value above it;
 * the scale runs from 0 to 100, or to the largest value when that is higher.
 */
public class BarChartView extends View {
    private Paint barPaint;
    private Paint textPaint;
    private List<Integer> values = new ArrayList<>();

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.parseColor("#ff6e6e"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void updateValueData(List<Integer> values) {
        // Later changes to the caller's list do not show until updateValueData is called again.
        this.values = new ArrayList<>(values);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        // The scale starts at 100, so values [40, 150] give max 150 and values [40, 60] give max
        // 100.
        int max = 100;
        for (int value : values) {
            max = Math.max(max, value);
        }
        float textSize = textPaint.getTextSize();
        // A band of 1.5 text heights is kept at the top for the value labels and one at the bottom
        // for the letters.
        float chartTop = textSize * 1.5f;
        float chartBottom = getHeight() - textSize * 1.5f;
        float slot = (float) getWidth() / values.size();
        for (int i = 0; i < values.size(); i++) {
            int value = values.get(i);
            float centerX = slot * i + slot / 2;
            // With height 200, text size 12 and max 150, the bars run from 18 to 182, so a value
            // of 50 gives top = 182 - 164 * 50 / 150 ≈ 127.3.
            float top = chartBottom - (chartBottom - chartTop) * value / max;
            // Each bar is half a slot wide and centred in its slot.
            canvas.drawRect(centerX - slot / 4, top, centerX + slot / 4, chartBottom, barPaint);
            canvas.drawText(String.valueOf(value), centerX, top - textSize / 3, textPaint);
            canvas.drawText(String.valueOf((char) ('A' + i)), centerX, getHeight() - textSize / 3, textPaint);
        }
    }
}
