/*
 * Static factories for PropertyValuesHolder objects that animate a view's rotation, translation
 * and scale. Each factory wraps the given float values under the matching property name, for use
 * with a property animator such as ObjectAnimator.ofPropertyValuesHolder.
 */
package com.rensaza.utility;

import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.os.Build;

public class AnimatorUtils
{

    /**
     * Names match View's property setters, which the property animator finds by name; for example
     * "rotation" drives setRotation.
     */
    public static final String ROTATION = "rotation";
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_Y = "translationY";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";

    /**
     * Private, so the class is used only through its static helpers.
     */
    private AnimatorUtils()
    {
    }
    /**
     * Values are keyframes: with one value the animation starts from the property's current value,
     * and with two or more it runs through each in turn.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PropertyValuesHolder rotation(float... values) {
        return PropertyValuesHolder.ofFloat(ROTATION, values);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PropertyValuesHolder scaleX(float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_X, values);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static PropertyValuesHolder scaleY(float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_Y, values);
    }
}
