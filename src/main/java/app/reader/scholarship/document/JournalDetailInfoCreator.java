package app.reader.scholarship.document;

import com.gartetor.scholarship.document.JournalDetailInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a JournalDetailInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class JournalDetailInfoCreator implements Parcelable.Creator<JournalDetailInfo> {

    @Override
    public JournalDetailInfo createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in the same order writeToParcel wrote them, or
        // values shift.
        return new JournalDetailInfo(source);
    }

    @Override
    public JournalDetailInfo[] newArray(int size) {
        // Holds only nulls. The Parcel fills it when it reads an array of this type.
        return new JournalDetailInfo[size];
    }
}
