package app.reader.scholarship.document;

import com.gartetor.scholarship.document.NPAreaInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a NPAreaInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class NPAreaInfoCreator implements Parcelable.Creator<NPAreaInfo> {

    @Override
    public NPAreaInfo createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in exactly the order writeToParcel wrote them.
        return new NPAreaInfo(source);
    }

    @Override
    public NPAreaInfo[] newArray(int size) {
        // Holds only nulls. The Parcel fills it when it reads an array of this type, element by
        // element.
        return new NPAreaInfo[size];
    }
}
