package app.reader.scholarship.document;

import com.gartetor.scholarship.document.NPCategoryInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a NPCategoryInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class NPCategoryInfoCreator implements Parcelable.Creator<NPCategoryInfo> {

    @Override
    public NPCategoryInfo createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in the same order writeToParcel wrote them, or
        // values shift.
        return new NPCategoryInfo(source);
    }

    @Override
    public NPCategoryInfo[] newArray(int size) {
        // Holds only nulls. The Parcel fills it when it reads an array of this type.
        return new NPCategoryInfo[size];
    }
}
