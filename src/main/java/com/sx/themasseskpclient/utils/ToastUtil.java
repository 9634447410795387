/*
 * Shows a short toast in the centre of the screen, not at the default bottom position.
 */
package com.sx.themasseskpclient.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void showImageToas3(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
