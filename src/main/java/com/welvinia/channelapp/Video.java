/*
 * Immutable description of one playable video, made only through the nested Builder. The Builder
 * fills a private mutable Video, and create copies it, so each created object is separate from the
 * builder and from other creations. getAccess picks between the two access levels based on a
 * subscription status. Fields default to empty strings and ALLOW_WITH_ADS until a setter replaces
 * them.
 */
package com.welvinia.channelapp;

import java.io.Serializable;

public class Video implements Serializable {
    /**
     * VideoXmlParser maps the feed texts "allow", "allow_ads", "disallow" and "hide" onto these
     * four values, in that order.
     */
    public enum Access {ALLOW, ALLOW_WITH_ADS, DISALLOW, HIDE}

    private String mId;
    private String mTitle;
    private String mSubtitle;
    private String mDescription;
    private String mImage;
    private String mUrl;
    private String mCaptions;
    private String mDuration;
    private String mPreRoll;
    private String mMidrollCuePoints;
    private long mLivePlayoutScheduleId;
    private Access mFreeAccess;
    private Access mSubscriberAccess;

    /**
     * Defaults make an unset text field read as "" and both access levels as ALLOW_WITH_ADS, so a
     * Builder that sets nothing still yields usable values.
     */
    private Video() {
        mId = "";
        mTitle = "";
        mSubtitle = "";
        mDescription = "";
        mImage = "";
        mUrl = "";
        mCaptions = "";
        mDuration = "";
        mPreRoll = "";
        mMidrollCuePoints = "";
        mLivePlayoutScheduleId = 0L;
        mFreeAccess = Access.ALLOW_WITH_ADS;
        mSubscriberAccess = Access.ALLOW_WITH_ADS;
    }

    /**
     * Used only by Builder.create; copying field by field detaches the result, so later setter
     * calls on the same builder never reach a Video already handed out.
     */
    private Video(final Video video) {
        mId = video.mId;
        mTitle = video.mTitle;
        mSubtitle = video.mSubtitle;
        mDescription = video.mDescription;
        mImage = video.mImage;
        mUrl = video.mUrl;
        mCaptions = video.mCaptions;
        mDuration = video.mDuration;
        mPreRoll = video.mPreRoll;
        mMidrollCuePoints = video.mMidrollCuePoints;
        mLivePlayoutScheduleId = video.mLivePlayoutScheduleId;
        mFreeAccess = video.mFreeAccess;
        mSubscriberAccess = video.mSubscriberAccess;
    }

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

    public String getUrl() {
        return mUrl;
    }

    public String getCaptions() {
        return mCaptions;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getPreRoll() {
        return mPreRoll;
    }

    public String getMidrollCuePoints() {
        return mMidrollCuePoints;
    }

    public long getLivePlayoutScheduleId() {
        return mLivePlayoutScheduleId;
    }

    public Access getFreeAccess() {
        return mFreeAccess;
    }

    public Access getSubscriberAccess() {
        return mSubscriberAccess;
    }

    /**
     * Only SUBSCRIBED selects the subscriber level; every other status, null included, falls to
     * the free level, e.g. free ALLOW_WITH_ADS with subscriber ALLOW gives ALLOW only when
     * subscribed.
     */
    public Access getAccess(SubscriptionUtil.Status subscriptionStatus) {
        return subscriptionStatus == SubscriptionUtil.Status.SUBSCRIBED ? getSubscriberAccess() : getFreeAccess();
    }

    /**
     * Setters write into one held Video and return this for chaining; create may be called several
     * times, each call giving an independent snapshot of the current fields.
     */
    public static class Builder {
        private Video video;

        public Builder() {
            video = new Video();
        }

        public Video create() {
            return new Video(video);
        }

        /**
         * Each setter stores its argument as given with no check, so passing null replaces the
         * empty-string default with null.
         */
        public Builder id(final String id) {
            video.mId = id;
            return this;
        }

        public Builder title(final String title) {
            video.mTitle = title;
            return this;
        }

        public Builder subtitle(final String subtitle) {
            video.mSubtitle = subtitle;
            return this;
        }

        public Builder description(final String description) {
            video.mDescription = description;
            return this;
        }

        public Builder image(final String image) {
            video.mImage = image;
            return this;
        }

        public Builder url(final String url) {
            video.mUrl = url;
            return this;
        }

        public Builder captions(final String captions) {
            video.mCaptions = captions;
            return this;
        }

        public Builder duration(final String duration) {
            video.mDuration = duration;
            return this;
        }

        public Builder preRoll(final String preRoll) {
            video.mPreRoll = preRoll;
            return this;
        }

        public Builder midrollCuePoints(final String midrollCuePoints) {
            video.mMidrollCuePoints = midrollCuePoints;
            return this;
        }

        /**
         * Stays 0 unless set; VideoXmlParser never calls this setter.
         */
        public Builder livePlayoutScheduleId(final long livePlayoutScheduleId) {
            video.mLivePlayoutScheduleId = livePlayoutScheduleId;
            return this;
        }

        /**
         * Stores whatever it receives, including null, over the ALLOW_WITH_ADS default.
         */
        public Builder freeAccess(final Access freeAccess) {
            video.mFreeAccess = freeAccess;
            return this;
        }

        public Builder subscriberAccess(final Access subscriberAccess) {
            video.mSubscriberAccess = subscriberAccess;
            return this;
        }
    }
}
