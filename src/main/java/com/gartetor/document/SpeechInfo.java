/*
 * Holds speed, an enabled flag, pitch and volume together with an ordered list of WordInfo
 * entries, and passes all of it through a Parcel in the order speed, flag, pitch, volume, list.
 */
package com.gartetor.document;

import shared.app.document.SpeechInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpeechInfo implements Parcelable {

	public static final Parcelable.Creator<SpeechInfo> CREATOR = new SpeechInfoCreator();
	
	public int speed;
	public boolean enabled;
	public int pitch;
	public int volume;

	public List<WordInfo> words = new ArrayList<WordInfo>();

	public SpeechInfo() {
		super();
	}

	public SpeechInfo(Parcel in) {
		speed = in.readInt();
		// The flag is written as a one-element boolean array, so it is read into an array of
		// length one; Android's readBooleanArray requires the two lengths to match.
		boolean[] enabledHolder = new boolean[1];
		in.readBooleanArray(enabledHolder);
		enabled = enabledHolder[0];
		pitch = in.readInt();
		volume = in.readInt();
		// readList appends to words, which the field initializer has just made empty; the WordInfo
		// class loader lets Android rebuild the nested Parcelable items.
		in.readList(words, WordInfo.class.getClassLoader());
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(speed);
		dest.writeBooleanArray(new boolean[] { enabled });
		dest.writeInt(pitch);
		dest.writeInt(volume);
		dest.writeList(words);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes show up in this object and
	 * in the next Parcel write.
	 */
	public List<WordInfo> getWords() {
		return words;
	}
	
	public void addWord(WordInfo word) {
		words.add(word);
	}

}
