package com.gartetor.scholarship.document;

import app.reader.scholarship.document.NPCategoryInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Category with extra code, alias and description fields, stored in the Parcel after CateInfo's
 * cId and name.
 */
public class NPCategoryInfo extends CateInfo implements Parcelable {
    
    public String code = "";
    public String alias = "";
    public String description = "";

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
        // The parent's fields must come first, because NPCategoryInfo(Parcel) calls super(in)
        // before it reads code, alias and description.
        super.writeToParcel(dest, flags);
        dest.writeString(code);
        dest.writeString(alias);
        dest.writeString(description);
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
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * This hides CateInfo.CREATOR, so unparceling an NPCategoryInfo gives the subclass type.
     */
    public static final Parcelable.Creator<NPCategoryInfo> CREATOR = new NPCategoryInfoCreator();

}
