package shared.app.document;

import com.gartetor.document.ChineseWordInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a ChineseWordInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class ChineseWordInfoCreator implements Parcelable.Creator<ChineseWordInfo> {

    @Override
    public ChineseWordInfo createFromParcel(Parcel source) {
        // Depends on the constructor reading fields in writeToParcel's order.
        return new ChineseWordInfo(source);
    }

    @Override
    public ChineseWordInfo[] newArray(int size) {
        // An array of nulls of that size, which Parcel fills when reading a typed array.
        return new ChineseWordInfo[size];
    }
}
