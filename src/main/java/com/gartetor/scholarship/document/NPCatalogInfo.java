/*
 * Holds one newspaper catalog entry's date and url, both empty by default, and carries them across
 * a Parcel. writeToParcel writes date then url, and the Parcel constructor reads them back in that
 * same order.
 */
package com.gartetor.scholarship.document;

import app.reader.scholarship.document.NPCatalogInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class NPCatalogInfo implements Parcelable {
    
    public String date = "";
    public String url = "";

    public NPCatalogInfo() {
        
    }
    
    @Override
    public String toString() {
        return "[NPCatalogInfo: date=" + date + ", url=" + url + "]";
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(url);
    }

    public NPCatalogInfo(Parcel in) {
        date = in.readString();
        url = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<NPCatalogInfo> CREATOR = new NPCatalogInfoCreator();

}
