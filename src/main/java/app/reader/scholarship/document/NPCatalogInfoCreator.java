package app.reader.scholarship.document;

import com.gartetor.scholarship.document.NPCatalogInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a NPCatalogInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class NPCatalogInfoCreator implements Parcelable.Creator<NPCatalogInfo> {

    @Override
    public NPCatalogInfo createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in exactly the order writeToParcel wrote them.
        return new NPCatalogInfo(source);
    }

    @Override
    public NPCatalogInfo[] newArray(int size) {
        // Holds only nulls. The Parcel fills it when it reads an array of this type, element by
        // element.
        return new NPCatalogInfo[size];
    }
}
