/*
 * Formats durations as clock strings and obtains a wall-clock time in milliseconds from the Date
 * header of HTTP responses. getWebServiceTime tries three header sources in turn, treating 0 as
 * failure, and falls back to the device clock. syncWebTime runs that chain inside RxJavaUtil's
 * doInBackground callback and stores the result in MyApplication's shared webTime field before
 * calling the listener. The formatters keep no state.
 */
package com.zc.shortvideo.helper.utils;

import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.impl.OnSucceedListener;
import com.zz.utils.RxJavaUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class TimeUtils {

    /**
     * Splits a count of seconds into hours, minutes and seconds, and drops the hours field when it
     * is zero: 3725 gives 01:02:05 and 125 gives 02:05. Hours do not wrap at a day, so 90000 gives
     * 25:00:00.
     */
    public static String formatSecond(int second) {
        int s = second % 60;
        int m = (second / 60) % 60;
        int h = (second / 60) / 60;
        if (h == 0)
            return String.format("%02d:%02d", m, s);
        else
            return String.format("%02d:%02d:%02d", h, m, s);
    }

    public static String generateTime(long time) {
        long second = time / 1000;
        int s = ((int) (second / 1000)) % 60;
        int m = ((int) (second / 1000) / 60) % 60;
        int h = ((int) (second / 1000) / 60) / 60;

        long rest = second - (s * 1000) - (m * 60 * 1000) - (h * 60 * 60 * 1000);
        int msecond = Math.round(rest * 1.0f / 10);
        // Rounding can reach 100 hundredths, which carries one into the seconds; the next two
        // checks let that carry cascade into minutes and hours.
        if (msecond == 100) {
            msecond = 0;
            s++;
        }
        if (s == 60) {
            s = 0;
            m++;
        }
        if (m == 60) {
            m = 0;
            h++;
        }

        if (h == 0)
            return String.format("%02d:%02d.%02d", m, s, msecond);
        else
            return String.format("%02d:%02d:%02d.%02d", h, m, s, msecond);
    }


    public static long getTimeLong() {
        return System.currentTimeMillis();
    }

    public static final String getTimeString() {
        // A new formatter is built on each call, so no instance is shared between callers. It
        // formats in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(getTimeLong());
        return simpleDateFormat.format(date);
    }

    public static final String getTimeString(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }


    public static long getBjTime() {
        try {
            URL url = new URL("https://www.baidu.com");
            URLConnection conn = url.openConnection();
            conn.connect();
            // getDate returns the response's Date header in epoch milliseconds, or 0 when there is
            // no such header, so a missing header and the IOException path both give 0.
            return conn.getDate();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getBjTime2() {
        try {
            URL url = new URL("http://www.bjtime.cn");
            URLConnection conn = url.openConnection();
            conn.connect();
            return conn.getDate();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getBjTime3() {
        try {
            String[] list = {"https://www.sogou.com/", "https://www.so.com/", "https://www.pinduoduo.com/"};
            // Picks one of the three addresses at random on each call; nextInt(3) yields 0 to 2,
            // which matches the array size.
            int index = new Random().nextInt(3);
            URL url = new URL(list[index]);
            URLConnection conn = url.openConnection();
            conn.connect();
            return conn.getDate();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static void syncWebTime(boolean isReset, OnSucceedListener onSucceedListener) {
        // Resetting to 0 lets onError below replace the stored time with the device clock; without
        // a reset, a value from an earlier sync survives a failure.
        if (isReset)
            MyApplication.getInstance().webTime = 0;

        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Long>() {
            @Override
            public Long doInBackground() throws Throwable {
                return getWebServiceTime();
            }

            @Override
            public void onFinish(Long time) {
                // A null or non-positive result leaves webTime unchanged and the listener is not
                // called.
                if (time != null && time > 0) {
                    MyApplication.getInstance().webTime = time;
                    if (onSucceedListener != null)
                        onSucceedListener.OnSucceed();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error the device clock is stored only if no time was stored yet, and the
                // listener is still called, so callers continue either way.
                if (MyApplication.getInstance().webTime == 0)
                    MyApplication.getInstance().webTime = System.currentTimeMillis();

                if (onSucceedListener != null)
                    onSucceedListener.OnSucceed();
            }
        });
    }


    public static long getWebServiceTime() {
        // Each source returns 0 on failure, so the next one is tried, and the device clock is used
        // only after all three fail.
        long time = getBjTime();
        if (time == 0)
            time = getBjTime2();
        if (time == 0)
            time = getBjTime3();
        if (time == 0)
            time = System.currentTimeMillis();
        return time;
    }

    public static String usToSecond(long us) {

        // Microseconds are divided by one million and truncated to whole seconds: 2,500,000 gives
        // 00:02.
        int second = (int) (us / 1000 / 1000);
        int s = second % 60;
        int m = (second / 60) % 60;
        int h = (second / 60) / 60;
        if (h == 0)
            return String.format("%02d:%02d", m, s);
        else
            return String.format("%02d:%02d:%02d", h, m, s);
    }


}
