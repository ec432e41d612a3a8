/*
 * Static helpers that build and show common dialogs over an activity and report the user's answer
 * through one of the small listener interfaces. Each call makes a fresh dialog and returns
 * nothing; results arrive only through the listener when the user acts, and cancelling a dialog
 * reports nothing. No state is shared between calls.
 */
package com.selnovik.common.ui.dailog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * 常用对话框
 */
public class DialogUtil {

    /**
     * Receives the tapped item's text, not its index.
     */
    public interface OnChooseDialogListener {
        void onChoosed(String item);
    }

    /**
     * Called only for 确定, with the field's trimmed text.
     */
    public interface OnInputDialogListener {
        void onTextInput(String text);
    }

    /**
     * Receives a new Calendar set to the picked day.
     */
    public interface OnDateDialogListener {
        void onDatePicker(Calendar calendar);
    }

    /**
     * Single choice among items, checked preselected; a tap closes the dialog and reports the
     * chosen item's text.
     */
    public static void showChoose(Activity activity, String title, final String[] items, int checked, final OnChooseDialogListener listener) {
        // checked is the preselected index; -1 preselects no row.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which indexes items: tapping the second row reports items[1].
                        listener.onChoosed(items[which]);
                    }
                })
                .show();
    }

    /**
     * A text field; inputType is an android.text.InputType value (2 = numbers), -1 keeps plain
     * text. 确定 reports the trimmed text.
     */
    public static void showInput(Activity activity, String title, int inputType, final OnInputDialogListener listener) {
        final EditText editText = new EditText(activity);
        // -1 leaves the EditText's default input type untouched.
        if (inputType != -1) {
            editText.setInputType(inputType);
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming means input of only spaces reports ""; the positive button
                        // closes the dialog after this returns.
                        listener.onTextInput(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A date picker limited to min..max, starting on min.
     */
    public static void showDate(Activity activity, String title, Calendar min, Calendar max, final OnDateDialogListener listener) {
        // The picker opens on min's year, month and day; DatePickerDialog months are 0-based, as
        // Calendar's are, so they pass through unchanged.
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // getInstance starts from now and set changes only year, month and day, so the
                // reported calendar keeps the current hour, minute and second: picking month 2,
                // day 5 at 14:30 gives 5 March at 14:30.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                listener.onDatePicker(calendar);
            }
        }, min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        // setMinDate and setMaxDate take epoch milliseconds, so the limits come from the full
        // instants held by min and max.
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
    }

    /**
     * A question with 确定 and 取消; either listener may be null, and both buttons close the dialog.
     */
    public static void showSupport(Activity activity, String title, String message, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", onCancel)
                .show();
    }
}
