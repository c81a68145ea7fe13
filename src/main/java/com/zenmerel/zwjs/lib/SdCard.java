/*
 * Small wrapper that reads and writes booleans, ints and strings in a single private
 * SharedPreferences file named lyn_game, which every method opens by that name.
 */
package com.zenmerel.zwjs.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class SdCard {

    private static final String name = "lyn_game";

    /**
     * commit writes synchronously, and its success result is not checked here or in the other put
     * methods.
     */
    public static void putBoolean(Context context, String tag, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(tag, value);
        editor.commit();
    }

    /**
     * A missing tag reads as false; getInt and getString likewise return 0 and an empty string for
     * missing tags.
     */
    public static boolean getBoolean(Context context, String tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(tag, false);
    }

    public static void putInt(Context context, String tag, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(tag, value);
        editor.commit();
    }

    /**
     * Reading a tag that was stored under another type throws ClassCastException from
     * SharedPreferences.
     */
    public static int getInt(Context context, String tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(tag, 0);
    }

    public static void putString(Context context, String tag, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    public static String getString(Context context, String tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(tag, "");
    }
}
