/*
 * Constants shared by the models: the suffix used to sign the SMS code request, page sizes, and
 * the endpoint paths passed to the inherited get, post, put and delete calls.
 */
package com.galdanex.campus.protocol;

public class API {
    /** 短信验证码签名密钥 */
    public static final String MD5_SMS_CODE = "YOUR_SMS_SIGN_KEY";

    /** 一页条目 */
    public static final int PAGE_SIZE = 20;
    /**
     * The models take the page size as an argument, so these values reach requests only through
     * their callers.
     */
    public static final int PAGE_SIZE_LARGE = 100;

    public static final String MEMBER_REG = "/member";
    public static final String SMS_VERIFY = "/sms/verify_code";
    public static final String MEMBER_PWD_RESET = "/member/forget_password";
    public static final String MEMBER_LOGIN = "/auth/mobile";
    public static final String MEMBER_INFO = "/member/info";

    public static final String GROUP = "/group";
    /**
     * Used both to list the member's groups and to leave a group, so changing it affects both.
     */
    public static final String GROUP_LIST = "/group/mine";
    public static final String GROUP_INFO = "/group/info";
    /**
     * Shared by fetching the invite and sending contact invites.
     */
    public static final String GROUP_INVITE = "/group/invite";
    /**
     * Shared by listing, adding and removing members.
     */
    public static final String GROUP_MEMBERS = "/group/members";

    public static final String SCHOOL_SEARCH = "/school/search";
    public static final String SCHOOL_INFO = "/school/info";
    public static final String FILE_AVATOR = "/file/avatar";

    public static final String NOTICE = "/notice";
    public static final String NOTICE_LIST = "/notice/lists";
    public static final String NOTICE_INFO = "/notice/info";
    public static final String NOTICE_FEEDBACK = "/notice/feedback";

    /**
     * getLeaveInfo reads from this path and updateLeaveInfo writes to it.
     */
    public static final String NOTICE_LEAVE = "/notice/leave";
    public static final String FEEDBACK = "/feedback";
}
