/*
 * Shows Toast messages through static overloads that take either a string resource id or text,
 * with an optional duration and optional String.format arguments. Every overload ends in
 * show(Context, CharSequence, int), and overloads without a duration use Toast.LENGTH_SHORT.
 */
package com.solvarex.tdx.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, int resId)
    {
        // getText keeps any styling in the resource text, while the overloads with arguments use
        // getString and String.format, which give plain text.
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }
    
    public static void show(Context context, int resId, int duration)
    {
        show(context, context.getResources().getText(resId), duration);
    }
    
    public static void show(Context context, int resId, int duration, Object... args) 
    {
        // The arguments must match the resource's format specifiers; a mismatch makes
        // String.format throw.
        show(context, String.format(context.getResources().getString(resId), args),
                duration);
    }
    
    public static void show(Context context, int resId, Object... args) {
        show(context, String.format(context.getResources().getString(resId), args),
                Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, String format, int duration, Object... args) {
        // A plain String with no further arguments binds to show(Context, CharSequence) instead,
        // because Java tries varargs overloads only after fixed-arity ones fail.
        show(context, String.format(format, args), duration);
    }

    public static void show(Context context, String format, Object... args) {
        show(context, String.format(format, args), Toast.LENGTH_SHORT);
    }
}
