/*
 * Carries one catalog record as seventeen public string fields, from recordId and title to links
 * and summary, and moves it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor share one fixed field order, and CREATOR is the entry the framework uses to
 * rebuild instances from a parcel. publisher, readUrl, detailUrl, categoryUrl and summary have
 * only getters, so code fills them by writing the public fields. getCoverUrl, getDxNumber,
 * getJournalId and getNewspaperId return the same values as imgLink, dxid, magid and npid.
 */
package com.gartetor.scholarship.document;

import app.reader.scholarship.document.BookInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class BookInfo implements Parcelable {
    
    public String ssnum;
    public String dxid;
    public String recordId;
    public String title;
    public String npid;
    public String seriesName;
    public String magid;
    public String author;
    public String imgLink;
    public String isbn;
    public String issn;
    public String period;
    public String publisher;
    public String readUrl;
    public String detailUrl;
    public String categoryUrl;
    public String summary;

    /**
     * Leaves every field null until setters or direct field writes fill it.
     */
    public BookInfo() {
        
    }
    
    public String getAuthor() {
        return author;
    }

    public String getDxid() {
        return dxid;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getImgLink() {
        return imgLink;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getIssn() {
        return issn;
    }

    public String getMagid() {
        return magid;
    }

    public String getNpid() {
        return npid;
    }

    public String getPeriod() {
        return period;
    }
    
    public String getSsnum() {
        return ssnum;
    }

    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        
        this.title = title;
    }
    
    @Override
    public String toString() {
        // Leaves out recordId, publisher, readUrl, detailUrl, categoryUrl and summary, so a logged
        // record shows only the listed fields.
        return "[BookInfo: title=" + title + ", ssnum=" + ssnum + ", dxid=" + dxid + ", npid=" + npid + ", seriesName="
                + seriesName + ", magid=" + magid + ", author=" + author + ", imgLink=" + imgLink + ", issn=" + issn
                + ", period=" + period + ", isbn=" + isbn + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString appends one entry and the reader takes them by position, so adding,
        // removing or moving a field here must be mirrored in BookInfo(Parcel). A null field is
        // written as null and comes back as null.
        dest.writeString(recordId);
        dest.writeString(imgLink);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(dxid);
        dest.writeString(ssnum);
        dest.writeString(isbn);
        dest.writeString(issn);
        dest.writeString(period);
        dest.writeString(seriesName);
        dest.writeString(npid);
        dest.writeString(magid);
        dest.writeString(publisher);
        dest.writeString(readUrl);
        dest.writeString(detailUrl);
        dest.writeString(categoryUrl);
        dest.writeString(summary);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDxid(String dxid) {
        this.dxid = dxid;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public void setMagid(String magid) {
        this.magid = magid;
    }

    public void setNpid(String npid) {
        this.npid = npid;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSsnum(String ssnum) {
        this.ssnum = ssnum;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them, starting with recordId and ending
     * with summary.
     */
    public BookInfo(Parcel in) {
        recordId = in.readString();
        imgLink = in.readString();
        title = in.readString();
        author = in.readString();
        dxid = in.readString();
        ssnum = in.readString();
        isbn = in.readString();
        issn = in.readString();
        period = in.readString();
        seriesName = in.readString();
        npid = in.readString();
        magid = in.readString();
        publisher = in.readString();
        readUrl = in.readString();
        detailUrl = in.readString();
        categoryUrl = in.readString();
        summary = in.readString();
    }
    
    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors, which fits a payload of plain
        // strings.
        return 0;
    }
    
    /**
     * The framework looks up this public static field by the exact name CREATOR when unparcelling,
     * so it must keep that name and type.
     */
    public static final Parcelable.Creator<BookInfo> CREATOR = new BookInfoCreator();

    public String getPublisher() {
        return publisher;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public String getSummary() {
        return summary;
    }

    // The resource channel reads the ids and the cover under these names.
    public String getCoverUrl() {
        return imgLink;
    }

    public String getDxNumber() {
        return dxid;
    }

    public String getJournalId() {
        return magid;
    }

    public String getNewspaperId() {
        return npid;
    }

}
