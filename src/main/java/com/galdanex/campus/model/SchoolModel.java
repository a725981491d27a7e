/*
 * Handles school search and app feedback: the search sends a plain query with no sign, while
 * feedback is signed like the other models.
 */
package com.galdanex.campus.model;

import android.content.Context;

import com.galdanex.campus.protocol.API;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SchoolModel extends _Model{
    public SchoolModel(Context context) {
        super(context);
    }

    /**
     * q holds the search text, and type and fields are fixed. The map is a HashMap, so it keeps no
     * order and gets no sign.
     */
    public void getSchool(String name, boolean loadingAble) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("q", name);
        params.put("fields", "id,name");
        params.put("type", "name");
        get(API.SCHOOL_SEARCH, params, loadingAble);
    }

    public void addFeedback(Map<String, Object> params) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("params", new JSONObject(params).toString());
        fields.put("sign", getSign(fields));
        post(API.FEEDBACK, fields);
    }
}
