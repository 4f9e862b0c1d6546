/*
 * Holds a journal catalog entry's name and url and carries them across a Parcel, writing url
 * before name and reading them back in the same order.
 */
package com.gartetor.scholarship.document;

import app.reader.scholarship.document.JourCatalogInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class JourCatalogInfo implements Parcelable {
    
    /**
     * The no-argument constructor leaves both fields empty rather than null, but the Parcel
     * constructor overwrites them with whatever was written, which may be null.
     */
    public String name = "";
    public String url = "";

    public JourCatalogInfo() {
        
    }
    
    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
    
    @Override
    public String toString() {
        return "[JourCatalogInfo: name=" + name + ", url=" + url + "]";
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JourCatalogInfo(Parcel in) {
        url = in.readString();
        name = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<JourCatalogInfo> CREATOR = new JourCatalogInfoCreator();

}
