/*
 * Carries a web viewer's inputs between screens as a Parcelable. Plain fields are set one by one,
 * written by writeToParcel and rebuilt by CREATOR, which must keep the same order: url, title,
 * displayMode, content, noteContent.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web viewer shows: the page at url, or with displayMode 1 the HTML given in content (or
 * a plain-text note), under title.
 */
public class WebViewerParams implements Parcelable {

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to one needs the same
	 * change to the other.
	 */
	public static final Parcelable.Creator<WebViewerParams> CREATOR = new Parcelable.Creator<WebViewerParams>() {
		@Override
		public WebViewerParams createFromParcel(Parcel in) {
			WebViewerParams params = new WebViewerParams();
			params.url = in.readString();
			params.title = in.readString();
			// displayMode is the only int; reading it out of place would shift every later field.
			params.displayMode = in.readInt();
			params.content = in.readString();
			params.noteContent = in.readString();
			return params;
		}

		@Override
		public WebViewerParams[] newArray(int size) {
			return new WebViewerParams[size];
		}
	};

	public String url;
	public String title;
	public int displayMode;
	public String content;
	public String noteContent;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeInt(displayMode);
		dest.writeString(content);
		dest.writeString(noteContent);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
