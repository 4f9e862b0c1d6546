/*
 * Extends CateInfo with a newspaper category's code, alias, description and two URLs, and carries
 * all seven strings across a Parcel. writeToParcel lets CateInfo write cId and name first and then
 * appends its five fields. The Parcel constructor calls super(in) before reading, so both sides
 * walk the same order. setNewspaperId, setTitle and setSummary store into cId, name and
 * description.
 */
package com.gartetor.scholarship.document;

import app.reader.scholarship.document.NPCategoryInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class NPCategoryInfo extends CateInfo implements Parcelable {
    
    public String code = "";
    public String alias = "";
    public String description = "";
    /**
     * Unlike code, alias and description, the two URL fields start as null.
     */
    public String categoryUrl;
    public String coverUrl;

    public NPCategoryInfo() {
        
    }
    
    public String getAlias() {
        return alias;
    }

    public String getCode() {
        return code;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first, matching super(in) in the Parcel constructor, or every later read lands
        // on the wrong string.
        super.writeToParcel(dest, flags);
        dest.writeString(code);
        dest.writeString(alias);
        dest.writeString(description);
        dest.writeString(categoryUrl);
        dest.writeString(coverUrl);
    }

    // The resource channel fills a newspaper under these names: its id and title are the
    // category's cId and name, which the newspaper screen reads.
    public void setNewspaperId(String newspaperId) {
        this.cId = newspaperId;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public void setSummary(String summary) {
        this.description = summary;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public NPCategoryInfo(Parcel in) {
        super(in);
        code = in.readString();
        alias = in.readString();
        description = in.readString();
        categoryUrl = in.readString();
        coverUrl = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<NPCategoryInfo> CREATOR = new NPCategoryInfoCreator();

}
