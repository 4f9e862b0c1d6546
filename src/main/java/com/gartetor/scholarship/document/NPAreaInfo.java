/*
 * Holds a newspaper area's numeric id and name and carries them across a Parcel, writing the int
 * before the string. The Parcel constructor must read them in that same order because the parcel
 * holds no field labels.
 */
package com.gartetor.scholarship.document;

import app.reader.scholarship.document.NPAreaInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class NPAreaInfo implements Parcelable {
    
    public int areaId;
    public String areaName;

    public NPAreaInfo() {
        
    }
    
    @Override
    public String toString() {
        return "[NPAreaInfo: areaId=" + areaId + ", areaName=" + areaName + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(areaId);
        dest.writeString(areaName);
    }

    public NPAreaInfo(Parcel in) {
        areaId = in.readInt();
        areaName = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<NPAreaInfo> CREATOR = new NPAreaInfoCreator();

}
