/*
 * Holds a category's cId and name and carries them across a Parcel: writeToParcel writes cId then
 * name, and the Parcel constructor reads them back in that order. NPCategoryInfo extends this
 * class and places its own fields after these two.
 */
package com.gartetor.scholarship.document;

import app.reader.scholarship.document.CateInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class CateInfo implements Parcelable {
    
    public String cId;
    public String name;

    public CateInfo() {
        
    }
    
    public String getName() {
        return name;
    }
    
    public String getCId() {
        return cId;
    }
    
    @Override
    public String toString() {
        return "[CateInfo: cId=" + cId + ", name=" + name + "]";
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclass parcels begin with these two strings, so changing their order also shifts
        // NPCategoryInfo's layout.
        dest.writeString(cId);
        dest.writeString(name);
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public CateInfo(Parcel in) {
        cId = in.readString();
        name = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<CateInfo> CREATOR = new CateInfoCreator();

}
