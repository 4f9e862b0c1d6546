package shared.app.document;

import com.gartetor.document.SearchResultInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a SearchResultInfo through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class SearchResultInfoCreator implements Parcelable.Creator<SearchResultInfo> {

    @Override
    public SearchResultInfo createFromParcel(Parcel source) {
        // Depends on the constructor reading fields in writeToParcel's order.
        return new SearchResultInfo(source);
    }

    @Override
    public SearchResultInfo[] newArray(int size) {
        // An array of nulls of that size, which Parcel fills when reading a typed array.
        return new SearchResultInfo[size];
    }
}
