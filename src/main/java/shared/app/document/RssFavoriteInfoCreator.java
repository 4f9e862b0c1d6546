package shared.app.document;

import com.gartetor.document.RssFavoriteInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a RssFavoriteInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class RssFavoriteInfoCreator implements Parcelable.Creator<RssFavoriteInfo> {

    @Override
    public RssFavoriteInfo createFromParcel(Parcel source) {
        // Depends on the constructor reading fields in writeToParcel's order.
        return new RssFavoriteInfo(source);
    }

    @Override
    public RssFavoriteInfo[] newArray(int size) {
        // An array of nulls of that size, which Parcel fills when reading a typed array.
        return new RssFavoriteInfo[size];
    }
}
