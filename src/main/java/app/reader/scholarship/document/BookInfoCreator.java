package app.reader.scholarship.document;

import com.gartetor.scholarship.document.BookInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a BookInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class BookInfoCreator implements Parcelable.Creator<BookInfo> {

    @Override
    public BookInfo createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in exactly the order writeToParcel wrote them.
        return new BookInfo(source);
    }

    @Override
    public BookInfo[] newArray(int size) {
        // Holds only nulls. The Parcel fills it when it reads an array of this type.
        return new BookInfo[size];
    }
}
