/*
 * Holds one journal's fields and moves them between screens as a Parcelable: writeToParcel writes
 * seven strings, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order. The accessors cover only some fields. issn and publishCycle can be read but not set here,
 * categoryUrl and summary can be set but not read, and the id is set through setJournalId and read
 * through getMagId.
 */
package com.gartetor.scholarship.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One journal of a journal category: its id (the resource channel calls it journalId, the
 * journal screens magId), title, ISSN, publishing cycle, cover and summary.
 */
public class JourCategoryInfo implements Parcelable {
    public String magId;
    public String title;
    public String issn;
    public String publishCycle;
    public String coverUrl;
    public String categoryUrl;
    public String summary;

    /**
     * Leaves every field null for the setters to fill.
     */
    public JourCategoryInfo() {
    }

    /**
     * The read order must match writeToParcel; a swap would put each string in the wrong field
     * with no error.
     */
    public JourCategoryInfo(Parcel in) {
        magId = in.readString();
        title = in.readString();
        issn = in.readString();
        publishCycle = in.readString();
        coverUrl = in.readString();
        categoryUrl = in.readString();
        summary = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same order as the Parcel constructor reads.
        dest.writeString(magId);
        dest.writeString(title);
        dest.writeString(issn);
        dest.writeString(publishCycle);
        dest.writeString(coverUrl);
        dest.writeString(categoryUrl);
        dest.writeString(summary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMagId() {
        return magId;
    }

    /**
     * Stores the journalId under magId, so getMagId returns it.
     */
    public void setJournalId(String journalId) {
        this.magId = journalId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIssn() {
        return issn;
    }

    public String getPublishCycle() {
        return publishCycle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Builds each object through the Parcel constructor, so the read order lives in one place.
     */
    public static final Parcelable.Creator<JourCategoryInfo> CREATOR = new Parcelable.Creator<JourCategoryInfo>() {
        @Override
        public JourCategoryInfo createFromParcel(Parcel source) {
            return new JourCategoryInfo(source);
        }

        @Override
        public JourCategoryInfo[] newArray(int size) {
            return new JourCategoryInfo[size];
        }
    };
}
