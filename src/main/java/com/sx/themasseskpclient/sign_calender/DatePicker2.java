/*
 * Draws a month view with no child views: the first row holds the weekday names from Sunday, and
 * up to six rows below hold the days. For each day it builds a date string, asks the shared
 * DPCManager whether that date is decorated, and if so lets the set DPDecor paint the cell's
 * background before the number goes on top. setDate and setDPDecor change what is drawn and
 * trigger a redraw.
 */
package com.sx.themasseskpclient.sign_calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 月历：一行星期，下面按周排列当月日期，DPCManager 中设置过的日期画上 DPDecor 的背景
 */
public class DatePicker2 extends View {

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
    private int year;
    private int month;//1-12
    private DPDecor decor;
    private boolean festivalDisplay = true;
    private boolean holidayDisplay = true;
    private boolean deferredDisplay = true;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint();
    private final Rect rect = new Rect();

    public DatePicker2(Context context) {
        this(context, null);
    }

    public DatePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts on the current month; Calendar months run 0 to 11, so 1 is added.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param month 1-12
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        invalidate();
    }

    public void setFestivalDisplay(boolean display) {
        this.festivalDisplay = display;
    }

    public void setHolidayDisplay(boolean display) {
        this.holidayDisplay = display;
    }

    public void setDeferredDisplay(boolean display) {
        this.deferredDisplay = display;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is asked to equal the width through resolveSize, so cells are width/7 by height/7
        // and are square unless the parent's height spec changes it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit it uses 7 cells of 48dp; at density 2 that is 672 pixels.
            width = (int) (7 * 48 * getResources().getDisplayMetrics().density);
        }
        //1行星期 + 6行日期，格子为正方形
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cellW = getWidth() / 7;
        int cellH = getHeight() / 7;
        textPaint.setTextSize(cellH * 0.4f);
        // ascent is negative and descent positive, so taking half their sum away from a y centres
        // the text on it; for example ascent -20 and descent 6 give an offset of -7.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;

        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKS[i], cellW * i + cellW / 2f, cellH / 2f - textOffset, textPaint);
        }

        Calendar c = Calendar.getInstance();
        // Clears every field so no time or other leftover from getInstance affects the day-of-week
        // result.
        c.clear();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK gives Sunday as 1, so the first day lands in column 0 to 6, matching WEEKS,
        // which starts with Sunday.
        int firstColumn = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        textPaint.setColor(Color.DKGRAY);
        for (int day = 1; day <= days; day++) {
            // Example: firstColumn 3 and day 5 give index 7, which is column 0 of row 2. Row 1 is
            // the first date row, since +1 skips the weekday row. The largest index, 6 + 30 = 36,
            // still fits in row 6 of 7.
            int index = firstColumn + day - 1;
            int left = cellW * (index % 7);
            int top = cellH * (index / 7 + 1);
            rect.set(left, top, left + cellW, top + cellH);
            // The month is padded to two digits and the day is not, for example 2019-09-5, so
            // DPCManager keys must use the same form.
            String date = year + "-" + (month < 10 ? "0" + month : String.valueOf(month)) + "-" + day;
            if (decor != null && DPCManager.getInstance().isDecorBG(date)) {
                // Clears whatever the previous decorated cell set on the shared paint.
                decorPaint.reset();
                decor.drawDecorBG(canvas, rect, decorPaint);
            }
            // Drawn after the decoration, so the number sits on top of the background.
            canvas.drawText(String.valueOf(day), rect.centerX(), rect.centerY() - textOffset, textPaint);
        }
    }
}
