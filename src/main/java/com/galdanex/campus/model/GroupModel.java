/*
 * Builds signed group requests and hands them to the inherited post, get, put and delete calls,
 * each given an API path and a field map. Every method fills a LinkedHashMap in one order: uid
 * first, then the group id, then any payload, and the sign last. The sign is computed by getSign
 * over the values already inserted, so it never covers itself. Structured payloads are turned into
 * a JSON string first, so getSign appends one string value for them. The methods return nothing;
 * BaseModel dispatches the requests.
 */
package com.galdanex.campus.model;

import android.content.Context;

import com.galdanex.campus.protocol.API;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupModel extends _Model{
    public GroupModel(Context context) {
        super(context);
    }

    public void create(String name, Map<String, Object> params) {
        JSONObject jsonParams = new JSONObject(params);
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("name", name);
        fields.put("params", jsonParams.toString());
        fields.put("sign", getSign(fields));
        post(API.GROUP, fields);
    }

    /**
     * Calls the inherited two-argument delete, not itself, since this overload takes only a group
     * id.
     */
    public void delete(String group_id) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("sign", getSign(fields));
        delete(API.GROUP, fields);
    }

    /**
     * Leaving a group sends the same uid, group_id and sign fields as delete, but to GROUP_LIST
     * instead of GROUP, so only the path tells the two apart.
     */
    public void exit(String group_id) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("sign", getSign(fields));
        delete(API.GROUP_LIST, fields);
    }

    /**
     * The edited fields travel as JSON under group_data, not under params as in create.
     */
    public void update(String group_id, Map<String, Object> params) {
        JSONObject jsonParams = new JSONObject(params);
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("group_data", jsonParams.toString());
        fields.put("sign", getSign(fields));
        put(API.GROUP_INFO, fields);
    }

    /**
     * Same path as inviteContacts but sent with get, so the path alone does not pick the action.
     */
    public void getInviteUrl(String group_id) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("sign", getSign(fields));
        get(API.GROUP_INVITE, fields);
    }

    public void getGroupInfo(String group_id) {
        // The requested column list is one of the signed values, so editing it changes the sign.
        String fields = "id,uid,name,avatar,position,contact,description,total_number";
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("uid", getUid());
        params.put("group_id", group_id);
        params.put("fields", fields);
        params.put("sign", getSign(params));
        get(API.GROUP_INFO, params);
    }

    /**
     * params is already a string here and goes in unchanged as contacts_list.
     */
    public void inviteContacts(String group_id, String params) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("contacts_list", params);
        fields.put("sign", getSign(fields));
        post(API.GROUP_INVITE, fields);
    }

    /**
     * page and pageSize are stored as Integers, and getSign appends them as decimal text: page 2
     * and size 20 add "2" then "20" after the column list.
     */
    public void getMembers(String group_id, int page, int pageSize) {
        String fields = "id,realname,avatar,school_name,department,mobile,major,grade,edu_level";
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("uid", getUid());
        params.put("group_id", group_id);
        params.put("fields", fields);
        params.put("page", page);
        params.put("number", pageSize);
        params.put("sign", getSign(params));
        get(API.GROUP_MEMBERS, params);
    }

    /**
     * ids is one string passed as given; addMember and deleteMember differ only in post versus
     * delete.
     */
    public void addMember(String group_id, String ids) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("ids", ids);
        fields.put("sign", getSign(fields));
        post(API.GROUP_MEMBERS, fields);
    }

    public void deleteMember(String group_id, String ids) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("uid", getUid());
        fields.put("group_id", group_id);
        fields.put("ids", ids);
        fields.put("sign", getSign(fields));
        delete(API.GROUP_MEMBERS, fields);
    }

    /**
     * Builds the options object for updateAvator, which signs its string form; nothing is signed
     * here.
     */
    public JSONObject getAvatorOptions(String groupId) {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("type", "group");
        options.put("group_id", groupId);
        return new JSONObject(options);
    }
}
