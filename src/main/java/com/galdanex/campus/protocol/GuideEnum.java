/*
 * Guide pages, each pairing an icon drawable with title and description string resources. getUrl
 * picks a link for a page by comparing its icon against each drawable id.
 */
package com.galdanex.campus.protocol;

import com.galdanex.campus.R;

public enum GuideEnum {
    NEWBIE(R.drawable.guide_newbie, R.string.guide_newbie_title, R.string.guide_newbie_desc),
    GROUP(R.drawable.guide_group, R.string.guide_group_title, R.string.guide_group_desc),
    INVITE(R.drawable.guide_invite, R.string.guide_invite_title, R.string.guide_invite_desc),
    NOTICE(R.drawable.guide_notice, R.string.guide_notice_title, R.string.guide_notice_desc);

    private int icon;
    private int title;
    private int desc;

    /**
     * Stores raw resource ids, and the getters return them unresolved.
     */
    GuideEnum(int icon, int title, int desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getDesc() {
        return desc;
    }

    /**
     * The choice rests on icon, not on the enum constant, so two entries sharing a drawable would
     * get the same link. Any icon other than the first three, NOTICE's included, falls through to
     * the last branch.
     */
    public String getUrl() {
        if (icon == R.drawable.guide_newbie)
            return "http://mp.weixin.qq.com/s?__biz=MzA5MDk3OTEwMA==&mid=209426267&idx=1&sn=cfab9bc688abc6cb69f7e3d68028ec5d#rd";

        else if (icon == R.drawable.guide_group)
            return "http://mp.weixin.qq.com/s?__biz=MzA5MDk3OTEwMA==&mid=209426267&idx=2&sn=a2f6f0745c7643e4bf26b65e4b826576#rd";

        else if (icon == R.drawable.guide_invite)
            return "http://mp.weixin.qq.com/s?__biz=MzA5MDk3OTEwMA==&mid=209426267&idx=3&sn=38ebc7a130b464fd5e488e02e80625cf#rd";

        else
            return "http://mp.weixin.qq.com/s?__biz=MzA5MDk3OTEwMA==&mid=209426267&idx=4&sn=4eef66e9442f1ea9be1aa274deb55d34#rd";
    }
}
