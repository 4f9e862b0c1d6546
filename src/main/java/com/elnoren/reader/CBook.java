package com.elnoren.reader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * The book a reader opens: its format, the path of its file (which is also its key for the
 * reading record and bookmarks) and its name. Sent to the reader as the "cBook" extra.
 */
public class CBook implements Parcelable {
    public BookFormat format;
    public String path;
    public String name;

    public CBook() {
    }

    public void setFormat(BookFormat format) {
        this.format = format;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The book's key: its path. */
    public String getPath() {
        return path;
    }

    /** The book's file, or null when there is none. */
    public File getFile() {
        File file = path == null ? null : new File(path);
        // A directory or a missing file also gives null.
        return file != null && file.isFile() ? file : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The format goes by name, null as null. CREATOR reads format, path, name in this same
        // order, so both change together.
        out.writeString(format == null ? null : format.name());
        out.writeString(path);
        out.writeString(name);
    }

    public static final Creator<CBook> CREATOR = new Creator<CBook>() {
        @Override
        public CBook createFromParcel(Parcel in) {
            CBook book = new CBook();
            String format = in.readString();
            // valueOf throws for a name BookFormat lacks.
            book.format = format == null ? null : BookFormat.valueOf(format);
            book.path = in.readString();
            book.name = in.readString();
            return book;
        }

        @Override
        public CBook[] newArray(int size) {
            return new CBook[size];
        }
    };
}
