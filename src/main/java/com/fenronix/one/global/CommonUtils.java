/*
 * Static helpers shared by the screens: dialogs, toasts, input checks, date arithmetic, device ids
 * and file removal. The many show methods are aliases that all end in one of three methods,
 * showDialog, showConfirmDialog or showToast, so a change to those three changes every alias. The
 * date helpers parse with SimpleDateFormat and return a fallback (0 or "") instead of throwing
 * when the input cannot be read.
 */
package com.fenronix.one.global;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    /**
     * The one info dialog: a message with an OK button that calls listener, if any, when pressed.
     * With mustConfirm the dialog cannot be closed any other way.
     */
    public static void showDialog(Context context, String title, String msg,
            final OnConfirmListener listener, boolean mustConfirm) {
        // With mustConfirm, setCancelable(false) stops the back key and outside touches from
        // closing the dialog, which leaves OK as the only way out.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelable(!mustConfirm)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }).show();
    }

    public static void showDialog(Context context, String title, String msg, OnConfirmListener listener) {
        showDialog(context, title, msg, listener, false);
    }

    public static void showDialog(Context context, String title, String msg) {
        showDialog(context, title, msg, null, false);
    }

    public static void showAlert(Context context, String title, String msg) { showDialog(context, title, msg); }
    public static void showAlert(Context context, String title, String msg, OnConfirmListener listener) { showDialog(context, title, msg, listener); }
    public static void showAlertDialog(Context context, String title, String msg) { showDialog(context, title, msg); }
    /**
     * Of all the aliases, only this one passes mustConfirm as true; the others can be dismissed
     * without pressing OK.
     */
    public static void showAlertDialog(Context context, String title, String msg, OnConfirmListener listener) { showDialog(context, title, msg, listener, true); }
    public static void showMessage(Context context, String title, String msg) { showDialog(context, title, msg); }
    public static void showMessageWithCallback(Context context, String title, String msg, OnConfirmListener listener) { showDialog(context, title, msg, listener); }

    /**
     * The one confirm dialog: OK calls listener, Cancel only closes.
     */
    public static void showConfirmDialog(Context context, String title, String msg,
            final OnConfirmListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // listener is called without a null check, so callers must pass one.
                        listener.onConfirm();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public static void showConfirm(Context context, String title, String msg, OnConfirmListener listener) { showConfirmDialog(context, title, msg, listener); }

    /**
     * The one toast, on the application context; from another thread it is posted to the UI
     * thread.
     */
    public static void showToast(final CharSequence msg) {
        // A thread without a Looper has myLooper null, which also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Using the application context means no Activity is needed, so background code can
            // call this too.
            Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showMessage(String msg) { showToast(msg); }
    public static void showTip(CharSequence msg) { showToast(msg); }
    public static void showWarning(String msg) { showToast(msg); }
    public static void showNotice(String msg) { showToast(msg); }
    public static void showShortToast(String msg) { showToast(msg); }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null info, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * An 11-digit mobile number starting with 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string to fit, so 11 digits starting with 12 fail at the second
        // digit, and any 12-digit string fails.
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }

    public static boolean isPhoneNumber(String phone) { return isValidPhone(phone); }

    /**
     * 6 to 16 digits, letters or underscores.
     */
    public static boolean isValidPassword(String password) {
        // The same whole-string match applies: 5 characters, or any space, fails.
        return password != null && password.matches("[0-9A-Za-z_]{6,16}");
    }

    public static boolean isEmail(String email) {
        // Needs a local part, an @, and a host with at least one dot-separated label after the
        // first; a host without a dot fails.
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static String getDeviceId() {
        // ANDROID_ID from the secure settings, read through the application's content resolver.
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Pushes reach this device by its id.
     */
    public static String getPushToken() {
        // Returns the same value as getDeviceId, so the token and the device id always match.
        return getDeviceId();
    }

    /**
     * Pushes for a user are addressed to the alias set to the user's uid.
     */
    public static String getPushAlias() {
        return MyApplication.getUid();
    }

    public static String getCurrentTime() {
        // Formats with the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 1 when t1 is later than t2, -1 when earlier, 0 when equal or unreadable.
     */
    public static int compareTime(String t1, String t2, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Date.compareTo gives only -1, 0 or 1; a null or unparsable string throws and falls
            // into the catch.
            return format.parse(t1).compareTo(format.parse(t2));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The weekday of a yyyy-MM-dd date, e.g. "星期一"; "" when unreadable.
     */
    public static String formatDate(String recordDate) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(recordDate));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
            // weekDays directly.
            return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWeek(String recordDate) { return formatDate(recordDate); }

    /**
     * Full years from a yyyy-MM-dd birthday to today; 0 when unreadable.
     */
    public static int getAge(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Takes a year off while this year's birthday is still ahead; e.g. born on month 5 day
            // 20 and checked 24 years later on month 5 day 19 gives 24 - 1 = 23.
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            // A birthday in the future gives a negative age, which is clamped here to 0.
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int calculateAge(String birthday) { return getAge(birthday); }
    public static int getAgeFromBirthday(String birthday) { return getAge(birthday); }

    /**
     * Today's date age years ago, as yyyy-MM-dd.
     */
    public static String getBirthdayFromAge(int age) {
        Calendar calendar = Calendar.getInstance();
        // A negative age moves the date forward; age 0 gives today.
        calendar.add(Calendar.YEAR, -age);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // A missing path does nothing.
        if (file.exists()) {
            file.delete();
        }
    }
}
