/*
 * Pairs a position number with a piece of text and passes both through a Parcel, int first and
 * then string; the Parcel constructor reads them back in that order.
 */
package com.gartetor.document;

import shared.app.document.ChineseWordInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class ChineseWordInfo implements Parcelable {

	public static final Parcelable.Creator<ChineseWordInfo> CREATOR = new ChineseWordInfoCreator();
	
	public int index;
	public String text;
	
	public ChineseWordInfo() {
		super();
	}
	
	public ChineseWordInfo(Parcel in) {
		this.index = in.readInt();
		this.text = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getIndex() {
		return index;
	}

	public String getText() {
		return text;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay int then string to match the Parcel constructor.
		dest.writeInt(index);
		dest.writeString(text);
	}

}
