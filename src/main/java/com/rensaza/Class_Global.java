/*
 * Holds app-wide static state and helpers: the server and upload base URLs, a cached profile
 * JSONArray, and the last latitude and longitude. Static accessors read and write this state, so
 * every caller shares one copy. getMobileInfo builds a device description string from
 * getDeviceName, the package version name, the API level and the OS release. getDeviceName relies
 * on capitalize to tidy the manufacturer and model.
 */
package com.rensaza;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONArray;

public class Class_Global {
    public static final String BASE_URL = "http://shop.example/dbcapp/mobile_app/";
    public static final String IMAGES_URL = "http://shop.example/dbcapp/upload/";
    /**
     * Both coordinates default to 0.0 until their setters are called.
     */
    static double mLatitude;
    static double mLongitude;
    public static JSONArray jsonArray_Profile;
    Context context;

    public Class_Global(Context context) {
        this.context = context;
    }

    public static String getMobileInfo(Context context) {
        String mobile_info = "";
        try {
            // For manufacturer "maker", model "X1", versionName "1.2", SDK 28 and release "9", the
            // pieces join to MODEL_Maker X1#APK_1.2#API_28#OS_9.
            String model = "MODEL_"+getDeviceName();
            String apk = "#APK_"+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String api = "#API_"+String.valueOf(android.os.Build.VERSION.SDK_INT);
            String os_version = "#OS_"+ android.os.Build.VERSION.RELEASE;
            mobile_info = model+apk+api+os_version;
                    //MOBILE INFO Format: MODEL_$Model#APK_$VersionApk#API_$VersionApi#OS_$osVersion
        } catch (Exception err) {
            // Any exception, such as the package lookup throwing, skips the assignment, so the
            // method returns its initial value instead of a partial string.
            err.printStackTrace();
        }
        return mobile_info;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive, so manufacturer "maker" with model "Maker X1" still gets
        // the prefix, giving "Maker Maker X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : s.toCharArray()) {
            // Only letters are upper-cased, and a leading digit keeps the flag set, so "4g phone"
            // becomes "4G Phone".
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Instance method over the static field, so every instance sees the same array; it is null
     * until setJsonArrayProfile runs.
     */
    public JSONArray getJsonArrayProfile() {
        return jsonArray_Profile;
    }

    public static void setJsonArrayProfile(JSONArray jsonArray_Profile) {
        Class_Global.jsonArray_Profile = jsonArray_Profile;
    }

    public static double getmLatitude() {
        return mLatitude;
    }

    public static void setmLatitude(double mLatitude) {
        Class_Global.mLatitude = mLatitude;
    }

    public static double getmLongitude() {
        return mLongitude;
    }

    public static void setmLongitude(double mLongitude) {
        Class_Global.mLongitude = mLongitude;
    }
}
