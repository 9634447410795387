/*
 * Shows the current month's sign-in calendar from a SignListBean passed in the intent under the
 * key "listobj". The bean's day numbers are joined to the current "yyyy-MM" to form date strings,
 * and these go to the DPCManager singleton after it is cleared. A DPDecor then draws an icon
 * centred in each decorated cell. The label shows the cumulative count, and a rules dialog opens
 * from its own text view.
 */
package com.sx.themasseskpclient.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.bean.SignListBean;
import com.sx.themasseskpclient.sign_calender.DPCManager;
import com.sx.themasseskpclient.sign_calender.DPDecor;
import com.sx.themasseskpclient.sign_calender.DatePicker2;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到日历的页面
 */
public class CalenderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CalenderActivity";
    private DatePicker2 picker;
    private FrameLayout fl_back;
    private TextView tv_qdgz;
    private TextView tv_lxqdts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        StateAppBar.setStatusBarColor(CalenderActivity.this, ContextCompat.getColor(CalenderActivity.this, R.color.maincolor2));
        tv_lxqdts = (TextView) findViewById(R.id.tv_lxqdts);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        tv_qdgz = (TextView) findViewById(R.id.tv_qdgz);
        tv_qdgz.setOnClickListener(this);
        fl_back.setOnClickListener(this);

        picker = (DatePicker2) findViewById(R.id.main_dp);
        // Festival, holiday and deferred markers are all turned off, so the grid shows only dates
        // and the sign-in decorations.
        picker.setFestivalDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        myCalendar();
    }

    private SignListBean listBean;
    /**
     * Holds each day number only while the loop runs; it is used nowhere else.
     */
    private int dated;
    private void myCalendar() {
        // Every sign-in day is given the current month, because only this one year-month prefix is
        // used.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        String currenttime = df.format(date);
        // The extra is read with no null check, and getCumulative is called on it straight away.
        listBean = (SignListBean) getIntent().getSerializableExtra("listobj");

        int cumulative = listBean.getCumulative();
        String cu = String.valueOf(cumulative);

        tv_lxqdts.setText("当月已签到" + cu + "天，继续加油");
        DPCManager.getInstance().clearnDATE_CACHE();
        List<Integer> date1 = listBean.getSigninDate();
        List<String> tmp = new ArrayList<>();
        for (int i = 0; i < date1.size(); i++) {
            dated = date1.get(i);
            Log.e(TAG,"Signtime----- "+currenttime+"-"+dated);
            // The day is appended without zero padding, so day 5 becomes "yyyy-MM-5" and day 15
            // becomes "yyyy-MM-15".
            tmp.add(currenttime+"-"+dated);
        }
        DPCManager.getInstance().setDecorBG(tmp);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12; for example, January is 0
        // and becomes 1.
        mMonth = c.get(Calendar.MONTH) + 1;
        picker.setDate(mYear, mMonth);
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setAntiAlias(true);
                // Alpha 90 out of 255 draws the icon at about 35 percent opacity.
                paint.setAlpha(90);
                // The icon is decoded again from the raw resource on every call, once for each
                // decorated cell drawn.
                InputStream is = getResources().openRawResource(R.mipmap.icon_yqd);
                Bitmap mBitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                }
                // The bitmap is placed so that its centre falls on the cell's centre: left =
                // centerX - width/2 and top = centerY - height/2.
                canvas.drawBitmap(mBitmap, rect.centerX() - mBitmap.getWidth()/2.0f, rect.centerY() - mBitmap.getHeight()/2.0f, paint);
            }
        });
        // Forces a redraw so the decorator set above takes effect on the calendar.
        picker.invalidate();
    }

    /**
     * Set in myCalendar and passed to setDate to show the current year and month.
     */
    int mYear;
    int mMonth;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            case R.id.tv_qdgz:
                // Opens the sign-in rules dialog, which the close image dismisses.
                final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
                //填充对话框的布局
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_style1, null);
                //初始化控件
                ImageView img_close = (ImageView) inflate.findViewById(R.id.img_close);

                //设置控件的监听
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //将布局设置给Dialog
                dialog.setContentView(inflate);
                //获取当前Activity所在的窗体
                Window dialogWindow = dialog.getWindow();
                // If there is no window, the method returns without showing the dialog.
                if (dialogWindow == null) {
                    return;
                }
                //设置Dialog居中显示
                dialogWindow.setGravity(Gravity.CENTER);

                dialog.show();//显示对话框
                break;
        }
    }
}
