/*
 * Describes one OPDS library entry (id, name, URL, logo URL, remark and an int type) and carries
 * it between Android components as a Parcelable, with CREATOR supplied by OpdsLibraryInfoCreator.
 * writeToParcel and the Parcel constructor share one field order: id, name, url, logoUrl, remark,
 * type.
 */
package com.gartetor.bookstore.document;

import common.lib.bookstore.model.OpdsLibraryInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class OpdsLibraryInfo implements Parcelable {
	public String id;
	public String name;
	public String url;
	public String logoUrl;
	public String remark;
	/**
	 * Defaults to 1, which the no-argument and five-argument constructors keep; only the
	 * six-argument constructor, setType or the Parcel constructor changes it.
	 */
	public int type = 1;

	public String getLogoUrl() {
		return logoUrl;
	}
	public void setRemark(String remark){
		this.remark=remark;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public String getId() {
		return id;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(logoUrl);
		dest.writeString(remark);
		dest.writeInt(type);
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public int getType() {
		return type;
	}
	public String getRemark() {
		return remark;
	}

	public OpdsLibraryInfo() {
		
	}

	/**
	 * The arguments are stored by position, not by name: renewUrl goes into logoUrl and borrowUrl
	 * into id.
	 */
	public OpdsLibraryInfo(String name, String url, String renewUrl, String borrowUrl, String remark) {
		this.name = name;
		this.url = url;
		this.logoUrl = renewUrl;
		this.id = borrowUrl;
		this.remark = remark;
	}

	public OpdsLibraryInfo(String name, String url, String renewUrl, String borrowUrl, String remark, int type) {
		this(name, url, renewUrl, borrowUrl, remark);
		setType(type);
	}

	public OpdsLibraryInfo(Parcel src) {
		id = src.readString();
		name = src.readString();
		url = src.readString();
		logoUrl = src.readString();
		remark = src.readString();
		type = src.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<OpdsLibraryInfo> CREATOR = new OpdsLibraryInfoCreator();
	public String getUrl() {
		return url;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setType(int type) {
		this.type = type;
	}
}
