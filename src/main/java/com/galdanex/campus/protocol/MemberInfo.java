/*
 * Holds one member as Gson reads it from the server's JSON, matching field names such as
 * school_name and edu_level to the keys exactly. ConfigUtils stores it as JSON under member and
 * returns a fresh empty instance when none is stored. Besides the profile, it carries the member's
 * reply to a notice: iid, confirm_time and confirm_status.
 */
package com.galdanex.campus.protocol;

import java.io.Serializable;

/**
 * The app's member entry. Gson fills the fields from the server's JSON.
 */
public class MemberInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after fields change.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String mobile;
    private String nickname;
    private String realname;
    /**
     * gender, identity, school and edu_level are numeric codes, so an instance built without JSON
     * reports 0 for each.
     */
    private int gender;
    private String avatar;
    private int identity;
    private int school;
    private String school_name;
    private String department;
    private String major;
    private String grade;
    private int edu_level;
    /** 通知反馈项的id */
    private String iid;
    private long confirm_time;
    /** 0 未确认，1 已确认，2 请假，3 已批准请假 */
    private int confirm_status;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealname() {
        return realname;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSchool() {
        return school;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getDepartment() {
        return department;
    }

    public String getMajor() {
        return major;
    }

    public String getGrade() {
        return grade;
    }

    public int getEdu_level() {
        return edu_level;
    }

    public String getIid() {
        return iid;
    }

    public long getConfirm_time() {
        return confirm_time;
    }

    public int getConfirm_status() {
        return confirm_status;
    }
}
