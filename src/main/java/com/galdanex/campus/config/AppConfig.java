/*
 * Marks a guide as finished by storing true under the caller's key through ConfigUtils.
 */
package com.galdanex.campus.config;

import android.content.Context;

/**
 * The app's guide settings.
 */
public class AppConfig {

    /** 标记该引导已完成 */
    public static void setGuideChanged(Context ctx, String key) {
        ConfigUtils.putBooleanPreferences(ctx, key, true);
    }
}
