package shared.app.document;

import com.gartetor.document.BookDetailUrlInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a BookDetailUrlInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class BookDetailUrlInfoCreator implements Parcelable.Creator<BookDetailUrlInfo> {

    @Override
    public BookDetailUrlInfo createFromParcel(Parcel source) {
        // Depends on the constructor reading fields in the order writeToParcel wrote them.
        return new BookDetailUrlInfo(source);
    }

    @Override
    public BookDetailUrlInfo[] newArray(int size) {
        // An array of nulls of that size, which Parcel fills when reading a typed array.
        return new BookDetailUrlInfo[size];
    }
}
