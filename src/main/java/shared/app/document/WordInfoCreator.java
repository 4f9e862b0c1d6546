package shared.app.document;

import com.gartetor.document.WordInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a WordInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class WordInfoCreator implements Parcelable.Creator<WordInfo> {

    @Override
    public WordInfo createFromParcel(Parcel source) {
        // Depends on the constructor reading fields in writeToParcel's order.
        return new WordInfo(source);
    }

    @Override
    public WordInfo[] newArray(int size) {
        // An array of nulls of that size, which Parcel fills when reading.
        return new WordInfo[size];
    }
}
