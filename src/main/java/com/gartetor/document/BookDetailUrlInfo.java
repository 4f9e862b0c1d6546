/*
 * Holds the link strings a book detail view works with and moves them between Android components
 * as a Parcel. Every field is public with plain accessors, and the two Parcel methods carry all
 * ten strings in one fixed order so the object can be rebuilt on the receiving side.
 */
package com.gartetor.document;

import shared.app.document.BookDetailUrlInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class BookDetailUrlInfo implements Parcelable {

	/**
	 * Android finds the factory for this type through this static field, which the Parcelable
	 * contract requires to be named CREATOR.
	 */
	public static final Parcelable.Creator<BookDetailUrlInfo> CREATOR = new BookDetailUrlInfoCreator();
	
	public String readUrl;
	public String downUrl;
	public String epubUrl;
	public String wenzhaiUrl;
	public String firstUrl;//首页
	public String otherGcUrl;//馆藏单位
	public String errorUrl;//报错
	
	public String gcUrl;
 	public String commentUrl;
	public String recommendBuyUrl;
	
	public BookDetailUrlInfo(){
		super();
	}
	
	/**
	 * Reads the ten strings in exactly the order writeToParcel writes them, starting with gcUrl;
	 * swapping any two lines here or there would shift every later value into the wrong field. A
	 * null written on the other side comes back as null.
	 */
	public BookDetailUrlInfo(Parcel in) {
		gcUrl = in.readString();
		readUrl = in.readString();
		downUrl = in.readString();
		epubUrl = in.readString();
		wenzhaiUrl = in.readString();
		otherGcUrl = in.readString();
		firstUrl = in.readString();
		errorUrl = in.readString();
		commentUrl = in.readString();
		recommendBuyUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCommentUrl() {
		return commentUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getEpubUrl() {
		return epubUrl;
	}

	public String getErrorUrl() {
		return errorUrl;
	}

	public String getFirstUrl() {
		return firstUrl;
	}

	public String getGcUrl() {
		return gcUrl;
	}

	public String getOtherGcUrl() {
		return otherGcUrl;
	}

	public String getReadUrl() {
		return readUrl;
	}

	public String getRecommendBuyUrl() {
		return recommendBuyUrl;
	}

	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setEpubUrl(String epubUrl) {
		this.epubUrl = epubUrl;
	}

	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	public void setFirstUrl(String firstUrl) {
		this.firstUrl = firstUrl;
	}

	public void setGcUrl(String gcUrl) {
		this.gcUrl = gcUrl;
	}

	public void setOtherGcUrl(String otherGcUrl) {
		this.otherGcUrl = otherGcUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public void setRecommendBuyUrl(String recommendBuyUrl) {
		this.recommendBuyUrl = recommendBuyUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format shared with the Parcel constructor: gcUrl, readUrl,
		// downUrl, epubUrl, wenzhaiUrl, otherGcUrl, firstUrl, errorUrl, commentUrl,
		// recommendBuyUrl. A new field must be added at the same position in both places.
		dest.writeString(gcUrl);
		dest.writeString(readUrl);
		dest.writeString(downUrl);
		dest.writeString(epubUrl);
		dest.writeString(wenzhaiUrl);
		dest.writeString(otherGcUrl);
		dest.writeString(firstUrl);
		dest.writeString(errorUrl);
		dest.writeString(commentUrl);
		dest.writeString(recommendBuyUrl);
	}

	@Override
	public String toString() {
		// Lists all ten fields with a double-underscore separator, printing null for any unset
		// one.
		return  "BookDetailUrlInfo [gcurl__" + gcUrl + ", readurl__"
				+ readUrl + ", downurl__" + downUrl + ", epuburl__" + epubUrl
				+ ", wenzhaiurl__" + wenzhaiUrl + ", othergcurl__"
				+ otherGcUrl + ", firsturl__" + firstUrl + ", errorurl__"
				+ errorUrl + ", commenturl__" + commentUrl + ", recommendBuyUrl__" + recommendBuyUrl +  "]";
	}

	public void setWenzhaiUrl(String wenzhaiUrl) {
		this.wenzhaiUrl = wenzhaiUrl;
	}

}
