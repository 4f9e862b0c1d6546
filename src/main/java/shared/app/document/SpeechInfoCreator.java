package shared.app.document;

import com.gartetor.document.SpeechInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a SpeechInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class SpeechInfoCreator implements Parcelable.Creator<SpeechInfo> {

    @Override
    public SpeechInfo createFromParcel(Parcel source) {
        // Depends on the constructor reading fields in writeToParcel's order.
        return new SpeechInfo(source);
    }

    @Override
    public SpeechInfo[] newArray(int size) {
        // An array of nulls of that size, which Parcel fills when reading.
        return new SpeechInfo[size];
    }
}
