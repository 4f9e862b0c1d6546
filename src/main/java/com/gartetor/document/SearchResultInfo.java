/*
 * Stores one search result as 26 strings, a timestamp and a full-text flag, and passes it through
 * a Parcel. writeToParcel and the Parcel constructor share one order that is unrelated to the
 * declaration order. Plain accessors cover most fields, and a further group of getters and setters
 * reaches the same fields under other names, so code using either naming reads and writes one set
 * of values.
 */
package com.gartetor.document;

import shared.app.document.SearchResultInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultInfo implements Parcelable{

	public final static Parcelable.Creator<SearchResultInfo> CREATOR = new SearchResultInfoCreator();
	
	public String readUrl;
	public String readerUrl;
	public String spage;
	public String imgLink;
	public String firstUrl;
	public String pages;
	public String kname;
	public String dxid;
	public String year;
	public String title;
	public String author;
	public String introduce;
	public String url;//阅览首地址url
	public String keyword;
	public String isbn;
	public String publisher;
	public String detailUrl;
	public String ssnum;
	public String coverUrl;
	public String from;
	
	public String qiHao;
	public String content;
	public String pdfUrl;
	
	public String period; // 期数
	public String issn; // 国际刊号
	public String pagenum; // 页码
	
	/**
	 * Encoded in the Parcel as a single byte placed after timestamp.
	 */
	public boolean hasFullText;
	
	public long timestamp;
	
	public SearchResultInfo() {
		super();
	}
	
	/**
	 * Reads the strings in the order writeToParcel writes them, then the long timestamp, then one
	 * byte for hasFullText; any nonzero byte counts as true, so 0x01 and 0x05 both give true.
	 */
	public SearchResultInfo(Parcel in) {
		author = in.readString();
		coverUrl = in.readString();
		pdfUrl = in.readString();
		title = in.readString();
		url = in.readString();
		year = in.readString();
		readUrl = in.readString();
		content = in.readString();
		pagenum = in.readString();
		from = in.readString();
		kname = in.readString();
		qiHao = in.readString();
		isbn = in.readString();
		introduce = in.readString();
		firstUrl = in.readString();
		readerUrl = in.readString();
		publisher = in.readString();
		spage = in.readString();
		pages = in.readString();
		keyword = in.readString();
		period = in.readString();
		issn = in.readString();
		imgLink = in.readString();
		ssnum = in.readString();
		dxid = in.readString();
		detailUrl = in.readString();
		timestamp = in.readLong();
		hasFullText = in.readByte() != 0x00;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getDxid() {
		return dxid;
	}

	public String getFirstUrl() {
		return firstUrl;
	}

	public String getFrom() {
		return from;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getIsbn() {
		return isbn;
	}
	
	public void setIsbn(String isbn){
		this.isbn = isbn;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getKname() {
		return kname;
	}
	
	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public String getPagenum() {
		return pagenum;
	}

	public String getPages() {
		return pages;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}
	
	public String getPdfUrl() {
		return pdfUrl;
	}

	public String getPublisher() {
		return publisher;
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setQiHao(String qiHao) {
		this.qiHao = qiHao;
	}
	
	public String getQiHao() {
		return qiHao;
	}

	public String getReaderUrl() {
		return readerUrl;
	}

	public String getSpage() {
		return spage;
	}
	
	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public String getSsnum() {
		return ssnum;
	}

	public void setReaderUrl(String readerUrl) {
		this.readerUrl = readerUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setSpage(String spage) {
		this.spage = spage;
	}

	public String getUrl() {
		return url;
	}

	public void setSsnum(String ssnum) {
		this.ssnum = ssnum;
	}

	public String getYear() {
		return year;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public boolean isHasFullText() {
		return hasFullText;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setKname(String kname) {
		this.kname = kname;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	
	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public void setFirstUrl(String firstUrl) {
		this.firstUrl = firstUrl;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public String toString() {
		// Prints all 26 string fields but neither timestamp nor hasFullText, so two objects that
		// differ only in those two print the same text.
		return "SearchResultInfo [author__" + author
				+ ", coverUrl__" + coverUrl + ", pdfUrl__" + pdfUrl+ ", title__"
				+ title + ", url__" + url + ", year__" + year + ", readUrl__"
				+ readUrl + ", content__" + content + ", pagenum__"
				+ pagenum + ", from__" + from + ", kname__" + kname
				+ ", qiHao__" + qiHao + ", isbn__" + isbn
				+ ", introduce__" + introduce + ", firsturl__" + firstUrl
				+ ", readerUrl__" + readerUrl + ", publisher__"
				+ publisher + ", spage__" + spage + ", pages__" + pages
				+ ", keyword__" + keyword + ", period__" + period + ", issn__"
				+ issn + ", imgLink__" + imgLink + ", ssnum__" + ssnum
				+ ", detailurl__" + detailUrl + ", dxid__" + dxid + "]";
	}

	public void setYear(String year) {
		this.year = year;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The wire order is author, coverUrl, pdfUrl, title, url, year, readUrl, content, pagenum,
		// from, kname, qiHao, isbn, introduce, firstUrl, readerUrl, publisher, spage, pages,
		// keyword, period, issn, imgLink, ssnum, dxid, detailUrl, then timestamp as a long and
		// hasFullText as a byte; a new field must go in at the same position in the constructor.
		dest.writeString(author);
		dest.writeString(coverUrl);
		dest.writeString(pdfUrl);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(year);
		dest.writeString(readUrl);
		dest.writeString(content);
		dest.writeString(pagenum);
		dest.writeString(from);
		dest.writeString(kname);
		dest.writeString(qiHao);
		dest.writeString(isbn);
		dest.writeString(introduce);
		dest.writeString(firstUrl);
		dest.writeString(readerUrl);
		dest.writeString(publisher);
		dest.writeString(spage);
		dest.writeString(pages);
		dest.writeString(keyword);
		dest.writeString(period);
		dest.writeString(issn);
		dest.writeString(imgLink);
		dest.writeString(ssnum);
		dest.writeString(dxid);
		dest.writeString(detailUrl);
		dest.writeLong(timestamp);
		// true becomes 0x01 and false 0x00, a single byte that the constructor turns back into a
		// boolean.
		dest.writeByte((byte) (hasFullText ? 0x01 : 0x00));
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setHasFullText(boolean hasFullText) {
		this.hasFullText = hasFullText;
	}

	// The resource channel and the OPDS site read these under other names; each is joined to the
	// field the search screens fill for the same meaning.
	public String getReadUrl() {
		// Unlike the getters below, this reads readUrl under its own name; setReadUrl is its
		// matching setter.
		return readUrl;
	}

	/**
	 * Returns pagenum, the same value getPagenum gives.
	 */
	public String getPageNo() {
		return pagenum;
	}

	/**
	 * Returns content, so it reflects whatever setContent last stored.
	 */
	public String getSubject() {
		return content;
	}

	/**
	 * Returns readerUrl, as getReaderUrl does.
	 */
	public String getLinkUrl() {
		return readerUrl;
	}

	/**
	 * getSource and setSource read and write firstUrl, so setSource and setFirstUrl overwrite each
	 * other.
	 */
	public String getSource() {
		return firstUrl;
	}

	public void setSource(String source) {
		this.firstUrl = source;
	}

	/**
	 * Returns detailUrl, whatever setDetailUrl last stored.
	 */
	public String getResourceName() {
		return detailUrl;
	}

	/**
	 * Same value as isHasFullText.
	 */
	public boolean isAvailable() {
		return hasFullText;
	}

	public void setDxNumber(String dxNumber) {
		// Writes dxid, the field setDxid also sets.
		this.dxid = dxNumber;
	}

	public void setSourceUrl(String sourceUrl) {
		// Writes url, so it replaces any value set by setUrl and shows up in getUrl.
		this.url = sourceUrl;
	}

}
