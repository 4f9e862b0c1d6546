package app.reader.scholarship.document;

import com.gartetor.scholarship.document.JourCatalogInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a JourCatalogInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class JourCatalogInfoCreator implements Parcelable.Creator<JourCatalogInfo> {

    @Override
    public JourCatalogInfo createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in the same order writeToParcel wrote them, or
        // values shift.
        return new JourCatalogInfo(source);
    }

    @Override
    public JourCatalogInfo[] newArray(int size) {
        // Holds only nulls. The Parcel fills it when it reads an array of this type.
        return new JourCatalogInfo[size];
    }
}
