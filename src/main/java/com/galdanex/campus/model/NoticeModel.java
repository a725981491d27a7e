/*
 * Signed requests for notices inside a group: creating, deleting, listing, reading one notice,
 * reading its responses, and reading or editing a leave entry. Each method fills a LinkedHashMap,
 * signs it with getSign and passes it to an inherited call along with an API path. The field order
 * differs between methods: id and iid come before uid in the per-notice and leave calls. Only
 * values are hashed, so the sign depends on that order.
 */
package com.galdanex.campus.model;

import android.content.Context;

import com.galdanex.campus.protocol.API;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoticeModel extends _Model{

    public NoticeModel(Context context) {
        super(context);
    }

    public void create(String group_id, Map<String, Object> params) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("params", new JSONObject(params).toString());
        fields.put("sign", getSign(fields));
        post(API.NOTICE, fields);
    }

    /**
     * ids is passed as given under a single key.
     */
    public void delete(String group_id, String ids) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("ids", ids);
        fields.put("sign", getSign(fields));
        delete(API.NOTICE, fields);
    }

    public void getNoticeList(String group_id, int page, int pageSize) {
        String fields = "id,title,content,meeting_time,create_time";
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("uid", getUid());
        params.put("group_id", group_id);
        params.put("fields", fields);
        params.put("page", page);
        params.put("number", pageSize);
        params.put("sign", getSign(params));
        get(API.NOTICE_LIST, params);
    }

    /**
     * loadingAble goes straight to get; the list and feedback calls use the two-argument form.
     */
    public void getNoticeInfo(String notice_id, String group_id, boolean loadingAble) {
        String fields = "title,author,content,need_confirm,allow_leave,num_unconfirm,num_confirm,num_leave,meeting_time,create_time,index_time";
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("id", notice_id);
        params.put("uid", getUid());
        params.put("group_id", group_id);
        params.put("fields", fields);
        params.put("sign", getSign(params));
        get(API.NOTICE_INFO, params, loadingAble);
    }

    /**
     * type sits among the signed values between group_id and page; a null type appends the text
     * "null" to the signed string.
     */
    public void getNoticeFeedBack(String notice_id, String group_id, String type, int page, int pageSize) {
        String fields = "id,nickname,realname,avatar,school_name,department,mobile,major,grade,edu_level,iid,confirm_time,confirm_status";
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("id", notice_id);
        params.put("uid", getUid());
        params.put("group_id", group_id);
        params.put("type", type);
        params.put("page", page);
        params.put("number", pageSize);
        params.put("fields", fields);
        params.put("sign", getSign(params));
        get(API.NOTICE_FEEDBACK, params);
    }

    /**
     * The leave entry is keyed by notice id and iid; no group_id is sent.
     */
    public void getLeaveInfo(String notice_id, String iid) {
        String fields = "type,reason";
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("id", notice_id);
        params.put("iid", iid);
        params.put("uid", getUid());
        params.put("fields", fields);
        params.put("sign", getSign(params));
        get(API.NOTICE_LEAVE, params);
    }

    /**
     * Reads and writes share NOTICE_LEAVE; the edit goes as a JSON string under params, sent with
     * put.
     */
    public void updateLeaveInfo(String notice_id, String iid, Map<String, Object> params) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("id", notice_id);
        fields.put("iid", iid);
        fields.put("uid", getUid());
        fields.put("params", new JSONObject(params).toString());
        fields.put("sign", getSign(fields));
        put(API.NOTICE_LEAVE, fields);
    }
}
