/*
 * Holds one book's metadata on top of BookItem and moves it between three forms: a JSON string
 * (toJson and fromJson), an Android Parcel (writeToParcel and the Parcel constructor, with CREATOR
 * supplied by BookInfoCreator), and readable text from toString. The JSON form carries only some
 * of the fields, and fromJson reads back fewer still. A JSON round trip therefore loses ssid,
 * publisher, category, dxid and the upload fields, while the Parcel form carries all sixteen
 * values. The setSourceUrl, setIssued and setHashId aliases write into bookPath, publishDate and
 * ssid.
 */
package com.gartetor.bookstore.document;

import common.lib.bookstore.model.BookInfoCreator;
import common.lib.bookstore.model.BookItem;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check on the CREATOR field, which here is an instance of BookInfoCreator
 * rather than an inline Parcelable.Creator.
 */
@SuppressLint("ParcelCreator")
public class BookInfo extends BookItem implements Parcelable {
    public String author;
    public String bookPath;
    
    public String ssid;
    public String summary;

    public int pageNumber;
    public String isbn;
    public String publisher;
    public String publishDate;
    public String dxid;
    public String category;
    
	/**
	 * Builds a JSON object with fixed keys, where bookName comes from title and coverUrl from
	 * bookCover, and needGetDownloadUrl is always true. With onlyShortSummary, a summary longer
	 * than 50 characters is cut to its first 47 plus "...", so the result is exactly 50. A
	 * 120-character summary becomes 47 + 3 = 50 characters, while one of exactly 50 is kept whole.
	 * A null summary leaves the key out in both modes. A JSONException is printed, and the object
	 * built so far is still returned as text.
	 */
	public String toJson(boolean onlyShortSummary) {
		JSONObject object = new JSONObject();
		
		try {
			object.put("ssid", "" + ssid);
			object.put("bookName", title);		//bookname
			object.put("bookPath", bookPath);		//book file path
			object.put("pageNumber", pageNumber);	//pagenumber;
			object.put("author", author);	//author;
			object.put("publishDate", publishDate);	//pushbDate;
			object.put("isbn", isbn);	//isbn;
			object.put("needGetDownloadUrl", true);
			object.put("coverUrl", bookCover);
			if (onlyShortSummary) {
				if (summary != null) {
					if (summary.length() > 50) {
						object.put("summary", summary.substring(0, 47) + "...");
					} else {
						object.put("summary", summary);
					}
				}
			} else {
				if (summary != null) {
					object.put("summary", summary);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
	}

	
	
	/**
	 * Returns null for null input or for text that does not parse as a JSON object. Keys are read
	 * with optString and optInt, so a missing key gives an empty string or 0 instead of failing.
	 * Fields the JSON does not carry keep their defaults, such as bookType at -1. Title and cover
	 * go through the BookItem setters.
	 */
	public static BookInfo fromJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			BookInfo bi = new BookInfo();
			bi.setTitle(object.optString("bookName"));
			bi.setAuthor(object.optString("author"));
			bi.setPageNumber(object.optInt("pageNumber"));
			bi.setBookPath(object.optString("bookPath"));
			bi.setIsbn(object.optString("isbn"));
			bi.setPublishDate(object.optString("publishDate"));
			bi.setBookCover(object.optString("coverUrl"));
			bi.setSummary(object.optString("summary"));
			return bi;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

    public String uploader;
    /**
     * Starts at -1 for any instance built by the no-argument constructor or by fromJson; the
     * Parcel constructor overwrites it with the stored value.
     */
    public int bookType = -1;
    public int uploadType;

    @Override 
    public String toString()
    {
    	return "BookInfo [author__" + author + ", bookCover__" + bookCover + 
				", bookPath__" + bookPath + ", title__" + title + 
				", summary__" + summary + ", ssnum__" + ssid + 
				", category__" + category + ", issued__" + publishDate + 
				", pageNum__" + pageNumber + ", isbn__" + isbn + 
				", uploadAutor__" + uploader + ",  bookType__" + bookType + 
				", dxid__" + dxid + ", publisher__" + publisher + 
				"]";
    }

    
    public String getBookPath(){
        return bookPath;
    }
    
    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getIsbn()
    {
        return isbn;
    }

    public void setIsbn(String isbn)
    {
        this.isbn = isbn;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public String getSsid()
    {
        return ssid;
    }

    public String getDxid()
    {
        return dxid;
    }

    public void setBookType(int bookType)
    {
        this.bookType = bookType;
    }

    public int getBookType()
    {
        return bookType;
    }

    public void setDxid(String dxid)
    {
        this.dxid = dxid;
    }

    public BookInfo() {
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setBookPath(String bookPath)
    {
        this.bookPath = bookPath;
    }

    public String getPublisher()
    {
        return publisher;
    }

    public void setPublisher(String publisher)
    {
        this.publisher = publisher;
    }

    public String getPublishDate()
    {
        return publishDate;
    }

    public void setPublishDate(String publishDate)
    {
        this.publishDate = publishDate;
    }

    /**
     * Must read the sixteen values in exactly the order writeToParcel writes them. A Parcel has no
     * field names, so adding or reordering a field here without the same change there shifts every
     * later read. type is inherited from BookItem.
     */
    public BookInfo(Parcel src){
        author = src.readString();
        //string url
        bookCover = src.readString();
        bookPath = src.readString();
        title = src.readString();
        ssid = src.readString();
        summary = src.readString();
        pageNumber = src.readInt();
        isbn = src.readString();
        publisher = src.readString();
        publishDate = src.readString();
        uploader = src.readString();
        dxid = src.readString();
        type = src.readInt();
        bookType = src.readInt();
        category = src.readString();
        uploadType = src.readInt();
    }

	public static final Parcelable.Creator<BookInfo>CREATOR=new BookInfoCreator();


    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the counterpart of the Parcel constructor: strings and ints in one fixed sequence,
     * with flags unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(author);
        //string url
        dest.writeString(bookCover);
        dest.writeString(bookPath);
        dest.writeString(title);        
        dest.writeString(ssid);
        dest.writeString(summary);
        dest.writeInt(pageNumber);
        dest.writeString(isbn);
        dest.writeString(publisher);
        dest.writeString(publishDate);
        dest.writeString(uploader);
        dest.writeString(dxid);
        dest.writeInt(type);
        dest.writeInt(bookType);
        dest.writeString(category);
        dest.writeInt(uploadType);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public int getUploadType() {
		return uploadType;
	}
    
	// An OPDS entry gives its book under these names: the link it is fetched from, its issue
	// date and the hash that keys its download.
	public void setSourceUrl(String sourceUrl) {
		setBookPath(sourceUrl);
	}

	public void setIssued(String issued) {
		setPublishDate(issued);
	}

	public void setHashId(String hashId) {
		setSsid(hashId);
	}

}
