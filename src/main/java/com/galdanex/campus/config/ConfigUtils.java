/*
 * Reads and writes the app's settings and login data in one private SharedPreferences file named
 * campus_config. Every write uses commit, so the value is on disk before the method returns.
 * Absent strings read as "", and getCurrentInfo and isGroupMaster rely on that to tell that nobody
 * is stored.
 */
package com.galdanex.campus.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdanex.campus.protocol.MemberInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The app's SharedPreferences.
 */
public class ConfigUtils {

    private static final String PREFS_NAME = "campus_config";

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key) {
        // An absent key yields "", never null, so callers can call length or equals on the result.
        return getPreferences(ctx).getString(key, "");
    }

    public static void putStringPreferences(Context ctx, String key, String value) {
        getPreferences(ctx).edit().putString(key, value).commit();
    }

    /** 未设置时为false */
    public static boolean getBoolean(Context ctx, String key) {
        return getBoolean(ctx, key, false);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        return getPreferences(ctx).getBoolean(key, defaultValue);
    }

    public static void putBooleanPreferences(Context ctx, String key, boolean value) {
        getPreferences(ctx).edit().putBoolean(key, value).commit();
    }

    /** 清除全部设置 */
    public static void clear(Context ctx) {
        getPreferences(ctx).edit().clear().commit();
    }

    /** 保存登录返回的uid和access_token */
    public static void putUserData(Context ctx, JSONObject data) {
        // optString yields "" for a missing field, so a reply without uid stores "" and later
        // reads back as no user.
        getPreferences(ctx).edit().putString("member_uid", data.optString("uid"))
                .putString("access_token", data.optString("access_token")).commit();
    }

    /** 当前用户信息，没有时返回空的MemberInfo */
    public static MemberInfo getCurrentInfo(Context ctx) {
        String json = getString(ctx, "member");
        // With no stored member JSON this returns a MemberInfo whose strings are null and whose
        // numbers are zero, rather than null.
        if (json.length() == 0) {
            return new MemberInfo();
        }
        return new Gson().fromJson(json, MemberInfo.class);
    }

    /** uid是否为当前用户 */
    public static boolean isGroupMaster(Context ctx, String uid) {
        // With nothing stored the left side is "", so any non-empty uid, or null, gives false.
        return getString(ctx, "member_uid").equals(uid);
    }
}
