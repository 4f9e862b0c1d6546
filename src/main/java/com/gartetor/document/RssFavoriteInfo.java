/*
 * Stores one favorited entry as twenty values, mostly strings plus a timestamp, a status and a
 * position, and passes it through a Parcel. writeToParcel and the Parcel constructor share one
 * field order that differs from the declaration order, so the two methods must be changed
 * together. A second group of setters takes values under other names and writes them into the
 * fields already used for the same meaning, so both naming schemes fill one object.
 */
package com.gartetor.document;

import shared.app.document.RssFavoriteInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class RssFavoriteInfo implements Parcelable {

	/**
	 * Android looks up the factory for this Parcelable through a static field named CREATOR.
	 */
	public static final Parcelable.Creator<RssFavoriteInfo> CREATOR = new RssFavoriteInfoCreator();
	
	public String title;
	public String link;
	public String author;
	public String description;
	public String publisher;
	public String date;
	public String category;
	public String source;
	public String keyword;
	public String note;
	public String sourceUrl;
	public String summary;
	public String imageUrl;
	/**
	 * Carried as a long in the seventh Parcel slot, between date and imageUrl.
	 */
	public long timestamp;
	public String tag;
	/**
	 * status and position travel as ints; setType writes into status as well as setStatus.
	 */
	public int status;
	public int position;
	public String dxid;
	public String kname;
	public String yearAndIssue;
	
	public RssFavoriteInfo() {
		super();
	}
	
	/**
	 * Reads each value in the sequence writeToParcel emits, and a string slot gives null back when
	 * null was written. The long and int slots must keep their exact types, since reading a string
	 * where an int was written would misalign everything after it.
	 */
	public RssFavoriteInfo(Parcel in) {
		title = in.readString();
		link = in.readString();
		author = in.readString();
		description = in.readString();
		publisher = in.readString();
		date = in.readString();
		timestamp = in.readLong();
		imageUrl = in.readString();
		category = in.readString();
		source = in.readString();
		tag = in.readString();
		status = in.readInt();
		keyword = in.readString();
		note = in.readString();
		sourceUrl = in.readString();
		summary = in.readString();
		position = in.readInt();
		dxid = in.readString();
		kname = in.readString();
		yearAndIssue = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDate() {
		return date;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getCategory() {
		return category;
	}

	public String getSummary() {
		return summary;
	}
	
	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getAuthor() {
		return author;
	}
	
	public String getTag() {
		return tag;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getStatus() {
		return status;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getNote() {
		return note;
	}

	public String getLink() {
		return link;
	}
	
	public int getPosition() {
		return position;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The wire order is title, link, author, description, publisher, date, timestamp,
		// imageUrl, category, source, tag, status, keyword, note, sourceUrl, summary, position,
		// dxid, kname, yearAndIssue; a new field belongs at the same position here and in the
		// constructor.
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(author);
		dest.writeString(description);
		dest.writeString(publisher);
		dest.writeString(date);
		dest.writeLong(timestamp);
		dest.writeString(imageUrl);
		dest.writeString(category);
		dest.writeString(source);
		dest.writeString(tag);
		dest.writeInt(status);
		dest.writeString(keyword);
		dest.writeString(note);
		dest.writeString(sourceUrl);
		dest.writeString(summary);
		dest.writeInt(position);
		dest.writeString(dxid);
		dest.writeString(kname);
		dest.writeString(yearAndIssue);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getDxid() {
		return dxid;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public void setKname(String kname) {
		this.kname = kname;
	}

	public void setYearAndIssue(String yearAndIssue) {
		this.yearAndIssue = yearAndIssue;
	}

	// The journal screen names some fields as its search results do; these join them to the
	// fields a newspaper favorite uses for the same meaning.
	public void setCoverUrl(String coverUrl) {
		// imageUrl has no setter under its own name, so apart from the public field this is how it
		// gets a value.
		this.imageUrl = coverUrl;
	}

	public void setIntroduce(String introduce) {
		this.description = introduce;
	}

	public void setDetailUrl(String detailUrl) {
		this.link = detailUrl;
	}

	public void setType(int type) {
		this.status = type;
	}

	/**
	 * Shares timestamp with setTimestamp; whichever of the two runs last decides the stored value.
	 */
	public void setAddTime(long addTime) {
		this.timestamp = addTime;
	}

	public void setFrom(String from) {
		this.category = from;
	}

}
