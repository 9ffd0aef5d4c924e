/*
 * Holds one row's fixed type, icon resource and title, and leaves the action to each subclass.
 */
package com.melvetro.share.model;

/**
 * One row of the share sheet. What a share does is the app's to say in performShare.
 */
public abstract class ShareTarget {
    private final int type;
    private final int iconRes;
    private final String title;

    public ShareTarget(int type, int iconRes, String title) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Called with a type value as its argument; the row's own type is available from getType.
     */
    public abstract void performShare(int type);
}
