package com.sx.themasseskpclient.sign_calender;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日期格子的装饰
 */
public abstract class DPDecor {

    /**
     * 画装饰日期的背景
     *
     * @param rect 该日期格子的区域
     */
    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
    }
}
