package app.reader.scholarship.document;

import com.gartetor.scholarship.document.CateInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a CateInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class CateInfoCreator implements Parcelable.Creator<CateInfo> {

    @Override
    public CateInfo createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in exactly the order writeToParcel wrote them.
        return new CateInfo(source);
    }

    @Override
    public CateInfo[] newArray(int size) {
        // Holds only nulls. The Parcel fills it when it reads an array of this type.
        return new CateInfo[size];
    }
}
