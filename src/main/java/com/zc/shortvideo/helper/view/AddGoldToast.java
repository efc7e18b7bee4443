/*
 * Shows a centered toast with a custom layout holding a message line and a gold amount line. Most
 * overloads fill in defaults (short duration, a message from a string resource, an int price
 * turned into text) and funnel into the String-message, String-price version. The SpannableString
 * overload builds its own toast with a long duration.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.shortvideo.helper.R;

public class AddGoldToast {

    public static void showToast(Context context, String message, int price, int duration) {
        // The int price becomes its decimal text, so 25 is passed on as "25".
        showToast(context, message, "" + price, duration);
    }

    public static void showToast(Context context, String message, String price, int duration) {
        // Inflated with no parent; the toast is handed this view further down.
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.layout_add_gold_toast, null);
        TextView tv_message = toastLayout.findViewById(R.id.tv_message);
        tv_message.setText(message);
        TextView tv_gold = toastLayout.findViewById(R.id.tv_gold);
        // The price is passed as the format argument of the price_add string, so that string
        // decides how the amount is worded around it.
        tv_gold.setText(context.getString(R.string.price_add, price));

        Toast toast = new Toast(context);
        // Centered on screen with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastLayout);
        toast.show();
    }

    public static void showToast(Context context, SpannableString message, String price) {
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.layout_add_gold_toast, null);
        TextView tv_message = toastLayout.findViewById(R.id.tv_message);
        tv_message.setText(message);
        TextView tv_gold = toastLayout.findViewById(R.id.tv_gold);
        tv_gold.setText(context.getString(R.string.price_add, price));

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Unlike the other overloads, this one takes no duration and always uses the long period.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    public static void showToast(Context context, int resId, int price, int duration) {
        showToast(context, context.getString(resId), price, duration);
    }

    public static void showToast(Context context, int resId, int price) {
        showToast(context, context.getString(resId), price, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int price) {
        showToast(context, message, price, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, String price) {
        showToast(context, message, price, Toast.LENGTH_SHORT);
    }
}
