/*
 * Holds one journal article's details as string fields, carries them across a Parcel in a fixed
 * order, and turns the pages text into a list of page numbers. getPageNumbers splits pages on
 * commas and hyphens. It then either expands every range and single page into one continuous span,
 * or returns the single pages with a pair put in ascending order.
 */
package com.gartetor.scholarship.document;

import lib.core.util.Logger;
import app.reader.scholarship.document.JournalDetailInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JournalDetailInfo implements Parcelable {

    public String title;
    public String issue;
    public String journalId;
    public String pages;
    public String chapter;
    public String period;
    public String year;
    public String publisher;
    public String volume;
    public String ssid;
    public String author;
    public String publishDate;

    public JournalDetailInfo() {

    }

    public String getTitle() {
        return title;
    }

    public String getIssue() {
        return issue;
    }

    public String getJournalId() {
        return journalId;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve strings are written, and JournalDetailInfo(Parcel) reads them back in this same
        // order.
        dest.writeString(journalId);
        dest.writeString(title);
        dest.writeString(publisher);
        dest.writeString(volume);
        dest.writeString(issue);
        dest.writeString(year);
        dest.writeString(chapter);
        dest.writeString(pages);
        dest.writeString(period);
        dest.writeString(ssid);
        dest.writeString(author);
        dest.writeString(publishDate);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPages() {
        return pages;
    }

    public String getSsid() {
        return ssid;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublishDate() {
        return publishDate;
    }

    /**
     * Gives the same result as getPageNumbers under a second name.
     */
    public ArrayList<Integer> getPageNums() {
        return getPageNumbers();
    }

    public ArrayList<Integer> getPageNumbers() {
        ArrayList<Integer> pageNums = new ArrayList<Integer>();
        String[] sPageNums = null;
        // A full-width comma anywhere makes it the only separator, so mixing both comma kinds
        // leaves an ASCII comma inside a part. pages must be non-null, and parts are not trimmed,
        // so "3, 4" makes Integer.parseInt throw NumberFormatException, as does an empty part.
        if (pages.contains("，")) {
            sPageNums = pages.split("，");
        } else {
            sPageNums = pages.split(",");
        }
        boolean isSinglePage = true;
        // minPage starts at Integer.MAX_VALUE and maxPage at 0 so the first range replaces both.
        int minPage = Integer.MAX_VALUE;
        int maxPage = 0;
        int totalPages = 0;
        int singlePage = 0;
        int len = sPageNums.length;
        for (int i = 0; i < len; i++) {
            String sPageNum = sPageNums[i];
            // A part ending in a hyphen such as "5-" splits to one element and counts as a single
            // page. A part starting with a hyphen yields an empty first element and makes parsing
            // throw.
            String[] ranges = sPageNum.split("-");
            if (ranges.length == 1) { //单一页
                // Every single page stays in pageNums, so each one can be merged into a range later.
                singlePage = Integer.parseInt(ranges[0]);
                pageNums.add(singlePage);
                totalPages ++ ;
            } else if (ranges.length > 1) { //连续页码段
                isSinglePage = false;
                String sMinPage = ranges[0];
                String sMaxPage = ranges[1];
                // Every range widens the span from the smallest to the largest page. Parts beyond
                // ranges[1], as in "1-2-3", are ignored.
                int rangeMin = Integer.parseInt(sMinPage);
                int rangeMax = Integer.parseInt(sMaxPage);
                // A reversed range such as "9-7" is swapped to 7 to 9 before widening the span.
                if (rangeMin > rangeMax) {
                    int temp = rangeMin;
                    rangeMin = rangeMax;
                    rangeMax = temp;
                }
                minPage = Math.min(minPage, rangeMin);
                maxPage = Math.max(maxPage, rangeMax);
            }
        }
        //这里的处理直接按正确数据处理而没有错误检测
        //比如可能出现 "15,15-16"、"15,16-15"的页码段信息，这里均直接处理
        if (!isSinglePage) {
            // Single pages join the span only when positive, so a page 0 is left out. Example: for
            // "3,5-7" the range gives 5 to 7, page 3 then lowers minPage, and the list becomes 3,
            // 4, 5, 6, 7.
            for (int page : pageNums) {
                if (page > 0) {
                    minPage = (page < minPage) ? page : minPage;
                    maxPage = (page > maxPage) ? page : maxPage;
                }
            }
            pageNums.clear();
            for (int i = minPage; i <= maxPage; i ++) {
                pageNums.add(i);
            }
        } else if (totalPages == 2) { //处理4,3的特殊页码段，返回的正序是严格按照页码段顺序的
            // With three or more single pages nothing is sorted, so "5,2,9" stays 5, 2, 9. Only a
            // pair is reordered, turning "4,3" into 3, 4.
            if (pageNums.get(0) > pageNums.get(1)) {
                int temp = pageNums.get(0);
                pageNums.set(0, pageNums.get(1));
                pageNums.set(1, temp);
            }
        }
        // Logs the list on every call, including calls made through getPageNums.
        Logger.log("Jour", "pageNums =  " + pageNums);
        return pageNums;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getPeriod() {
        return period;
    }

    public JournalDetailInfo(Parcel in) {
        journalId = in.readString();
        title = in.readString();
        publisher = in.readString();
        volume = in.readString();
        issue = in.readString();
        year = in.readString();
        chapter = in.readString();
        pages = in.readString();
        period = in.readString();
        ssid = in.readString();
        author = in.readString();
        publishDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<JournalDetailInfo> CREATOR = new JournalDetailInfoCreator();

}
