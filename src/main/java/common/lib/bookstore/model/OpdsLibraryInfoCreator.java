package common.lib.bookstore.model;

import com.gartetor.bookstore.document.OpdsLibraryInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a OpdsLibraryInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class OpdsLibraryInfoCreator implements Parcelable.Creator<OpdsLibraryInfo> {

    @Override
    public OpdsLibraryInfo createFromParcel(Parcel source) {
        return new OpdsLibraryInfo(source);
    }

    @Override
    public OpdsLibraryInfo[] newArray(int size) {
        // Array slots start null, as Parcelable.Creator expects.
        return new OpdsLibraryInfo[size];
    }
}
