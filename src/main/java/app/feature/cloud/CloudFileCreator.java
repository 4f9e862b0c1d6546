package app.feature.cloud;

import com.gartetor.cloud.CloudFile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unparcels a CloudFile through its Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
public class CloudFileCreator implements Parcelable.Creator<CloudFile> {

    /**
     * Each CloudFile is rebuilt by its own Parcel constructor, so writeToParcel and that
     * constructor must keep the same field order or every later field is misread.
     */
    @Override
    public CloudFile createFromParcel(Parcel source) {
        return new CloudFile(source);
    }

    @Override
    public CloudFile[] newArray(int size) {
        // The slots start null; the Parcel machinery fills them.
        return new CloudFile[size];
    }
}
