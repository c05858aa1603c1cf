/*
 * A plain data holder that CategoryXmlParser fills by writing the package-private fields directly;
 * the getters only read them.
 */
package com.welvinia.channelapp;

/**
 * One row of a category list, as CategoryXmlParser reads it. Strings are never null: a missing
 * element leaves "", a missing schedule id 0.
 */
public class Category {
    String mId = "";
    String mTitle = "";
    String mSubtitle = "";
    String mDescription = "";
    String mImage = "";
    String mWebUrl = "";
    String mHLSUrl = "";
    String mHLSPreRoll = "";
    /**
     * isSearch and isAbout match this value exactly. Any other value, "" included, is neither.
     */
    String mType = "";
    /**
     * Stays 0 both when the scheduleid element is absent and when it is empty.
     */
    long mScheduleId = 0L;
    boolean mHasSubcategories = false;

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImage() {
        return mImage;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public String getHLSUrl() {
        return mHLSUrl;
    }

    public String getHLSPreRoll() {
        return mHLSPreRoll;
    }

    public long getScheduleId() {
        return mScheduleId;
    }

    public boolean hasSubcategories() {
        return mHasSubcategories;
    }

    public boolean isSearch() {
        return mType.equals("search");
    }

    public boolean isAbout() {
        return mType.equals("about");
    }
}
