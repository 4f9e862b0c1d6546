/*
 * Pairs an index with a name, carries both through a Parcel as int then string, and reports
 * through isValid whether the pair is usable.
 */
package com.gartetor.document;

import lib.core.base.util.StringUtils;
import shared.app.document.NamedInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedInfo implements Parcelable {

	public static final Parcelable.Creator<NamedInfo> CREATOR = new NamedInfoCreator();
	
	public int index;
	public String name;
	
	public NamedInfo() {
		super();
	}
	
	public NamedInfo(Parcel in) {
		this.index = in.readInt();
		this.name = in.readString();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * True only when StringUtils.isEmpty rejects the name and the index is not -1; for example
	 * index 0 with name "A" passes, while index -1 fails whatever the name.
	 */
	public boolean isValid() {
		return !StringUtils.isEmpty(name) && index != -1;
	}

}
