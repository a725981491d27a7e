/*
 * Holds one group, or a guide entry shown in the same list. Gson fills the fields by their exact
 * names, so total_number and the others must match the server's JSON keys. The guide constructor
 * builds an entry whose server fields all stay null or zero.
 */
package com.galdanex.campus.protocol;

import java.io.Serializable;

/**
 * The app's group entry. Gson fills the fields from the server's JSON; guide
 * and master are the app's own.
 */
public class GroupInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String uid;
    private String name;
    private String avatar;
    private String position;
    private String contact;
    private String description;
    private int total_number;

    /** 引导项，不为空时该项为引导而非圈子 */
    private GuideEnum guide;
    /** 当前用户是否为圈主 */
    private boolean master;

    public GroupInfo() {
    }

    /**
     * Only guide is set, so getId, getName and the other server getters return null, and
     * getTotal_number returns 0.
     */
    public GroupInfo(GuideEnum guide) {
        this.guide = guide;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /**
     * Name and avatar are the only server fields with setters, so edits to a parsed group go
     * through these two.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPosition() {
        return position;
    }

    public String getContact() {
        return contact;
    }

    public String getDescription() {
        return description;
    }

    public int getTotal_number() {
        return total_number;
    }

    public GuideEnum getGuide() {
        return guide;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }
}
