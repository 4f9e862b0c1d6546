/*
 * Holds a sequence number and an ordered list of ChineseWordInfo entries, written to a Parcel as
 * int then list and read back in the same order.
 */
package com.gartetor.document;

import shared.app.document.WordInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WordInfo implements Parcelable {
	
	public static final Parcelable.Creator<WordInfo> CREATOR = new WordInfoCreator();

	public int sequence;

	public List<ChineseWordInfo> chineseWords = new ArrayList<ChineseWordInfo>();

	public WordInfo() {
		super();
	}

	public WordInfo(Parcel in) {
		sequence = in.readInt();
		// Appends into the empty list made by the field initializer, using the ChineseWordInfo
		// class loader to rebuild each element.
		in.readList(chineseWords, ChineseWordInfo.class.getClassLoader());
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sequence);
		dest.writeList(chineseWords);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gives the live list, not a copy, so a caller's edits change this object.
	 */
	public List<ChineseWordInfo> getChineseWords() {
		return chineseWords;
	}
	
	public void addChineseWord(ChineseWordInfo chineseWord) {
		chineseWords.add(chineseWord);
	}

}
