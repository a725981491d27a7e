/*
 * Shared base for the request models: reads the stored uid and token, and signs a request by
 * hashing its field values in insertion order followed by the token. Subclasses must therefore
 * insert fields in a fixed order and add the sign last.
 */
package com.galdanex.campus.model;

import android.content.Context;

import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.protocol.API;
import com.galdanex.lib.framework.BaseModel;
import com.galdanex.lib.util.MD5;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 继承BaseModel
 */
public class _Model extends BaseModel {

    public _Model(Context context) {
        super(context);
    }

    /** 获取用户uid */
    protected String getUid() {
        return ConfigUtils.getString(mContext, "member_uid");
    }

    /** 获取用户令牌token */
    protected String getToken() {
        return ConfigUtils.getString(mContext, "access_token");
    }

    /** 签名 */
    protected String getSign(LinkedHashMap<String , Object> params) {
        // Keys are left out and only values count: with uid 7 and group_id 3, the hashed text is
        // "73" followed by the token.
        StringBuilder signs = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet())
            signs.append(param.getValue());
        signs.append(getToken());
        return MD5.Md5(signs.toString());
    }

    public void updateAvator(File file, JSONObject options) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("uid", getUid());
        params.put("options", options.toString());
        params.put("sign", getSign(params));
        // The file is put after the sign, so it is not part of the signature.
        params.put("file", file);
        post(API.FILE_AVATOR, params);
    }
}
