/*
 * Member account requests. Login, registration, password reset and the verify-code request use
 * plain HashMaps and skip getSign, so none of them depends on a stored uid or token. The code
 * request carries its own sign, built from the mobile number and API.MD5_SMS_CODE. The other calls
 * follow the uid-first, sign-last order of the other models.
 */
package com.galdanex.campus.model;

import android.content.Context;

import com.galdanex.campus.protocol.API;
import com.galdanex.lib.util.MD5;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberModel extends _Model{
    public MemberModel(Context context) {
        super(context);
    }

    public void sendVerifyCode(String mobile) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        // The sign is MD5.Md5 of the mobile followed directly by the suffix, with no separator and
        // no token.
        params.put("sign", MD5.Md5(mobile + API.MD5_SMS_CODE));
        post(API.SMS_VERIFY, params);
    }

    public void login(String mobile, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("password", password);
        // The trailing false is the same flag that getNoticeInfo names loadingAble; getMyInfo and
        // getGroupList also pass false.
        post(API.MEMBER_LOGIN, params, false);
    }

    public void register(String mobile, String verifyCode, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("password", password);
        post(API.MEMBER_REG, params);
    }

    public void update(Map<String, Object> params) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        // Profile changes become a JSON string under member_data before signing.
        fields.put("member_data", new JSONObject(params).toString());
        fields.put("sign", getSign(fields));
        put(API.MEMBER_INFO, fields);
    }

    public void resetPwd(String mobile, String verifyCode, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("password", password);
        // Sends the same three fields as register, but with put and to a different path.
        put(API.MEMBER_PWD_RESET, params);
    }

    /**
     * Options for updateAvator; unlike the GroupModel version, it carries no id.
     */
    public JSONObject getAvatorOptions() {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("type", "member");
        return new JSONObject(options);
    }

    public void getMyInfo() {
        String fields = "mobile,nickname,realname,gender,avatar,identity,school,school_name,department,major,grade,edu_level";
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("uid", getUid());
        params.put("fields", fields);
        params.put("sign", getSign(params));
        get(API.MEMBER_INFO, params, false);
    }

    /**
     * Lists the member's groups from GROUP_LIST, the same path that GroupModel.exit deletes on.
     */
    public void getGroupList(int page, int pageSize) {
        String fields = "id,uid,name,avatar,position,contact,description,total_number";
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("uid", getUid());
        params.put("fields", fields);
        params.put("page", page);
        params.put("number", pageSize);
        params.put("sign", getSign(params));
        get(API.GROUP_LIST, params, false);
    }
}
