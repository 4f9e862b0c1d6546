package shared.app.document;

import com.gartetor.document.NamedInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a NamedInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class NamedInfoCreator implements Parcelable.Creator<NamedInfo> {

    @Override
    public NamedInfo createFromParcel(Parcel source) {
        // Depends on the constructor reading fields in writeToParcel's order.
        return new NamedInfo(source);
    }

    @Override
    public NamedInfo[] newArray(int size) {
        // An array of nulls of that size, which Parcel fills when reading.
        return new NamedInfo[size];
    }
}
