/*
 * Adds a note id to a bookmark and flattens the whole mark into a Parcel and back. writeToParcel
 * and CREATOR must handle the same fields in the same order: id, book, text, time, action, noteId,
 * then the position as a four-int array or null.
 */
package com.elnoren.reader.epub.mark;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.epub.nativeapi.Bookmark;

/** A note the reader made on a page: a mark with the id of its note; it travels between screens. */
public class PageMark extends BookMarks implements Parcelable {
    public enum Action { DEFAULT, MODIFY, DELETE }

    public String noteId;

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(book);
        out.writeString(text);
        out.writeLong(time);
        out.writeInt(action);
        out.writeString(noteId);
        // The position goes as [fileId, pageNumber, start, end]; a null position is written as a
        // null array so reading can tell the two apart.
        out.writeIntArray(position == null ? null
                : new int[]{position.fileId, position.pageNumber, position.start, position.end});
    }

    public static final Creator<PageMark> CREATOR = new Creator<PageMark>() {
        @Override
        public PageMark createFromParcel(Parcel in) {
            PageMark mark = new PageMark();
            mark.id = in.readString();
            mark.book = in.readString();
            mark.text = in.readString();
            mark.time = in.readLong();
            mark.action = in.readInt();
            mark.noteId = in.readString();
            // createIntArray gives null for the null array written above, leaving position null;
            // otherwise indexes 0 to 3 follow the write order.
            int[] p = in.createIntArray();
            if (p != null) {
                mark.position = new Bookmark();
                mark.position.fileId = p[0];
                mark.position.pageNumber = p[1];
                mark.position.start = p[2];
                mark.position.end = p[3];
            }
            return mark;
        }

        @Override
        public PageMark[] newArray(int size) {
            return new PageMark[size];
        }
    };
}
