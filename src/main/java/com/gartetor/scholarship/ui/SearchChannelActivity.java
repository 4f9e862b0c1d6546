/*
 * Search entry screen that sends a keyword to the results activity matching the current
 * searchMode, records the choice with ActivityTracker, and supplies the input hint for that mode.
 * openChannel and getKeywordHint both handle the same six modes. For any other mode, openChannel
 * starts nothing after the superclass call, and getKeywordHint keeps resource id 0.
 */
package com.gartetor.scholarship.ui;

import lib.app.search.ui.SearchEntryActivity;
import app.common.stats.ActivityTracker;

import android.content.Intent;

import com.gartetor.scholarship.R;

/**
 * 搜索入口
 */
public class SearchChannelActivity extends SearchEntryActivity {

	@Override
	public void openChannel(String keyword) {
		// The superclass handling runs first, before any results screen is launched.
		super.openChannel(keyword);
		if (searchMode == CHAPTER) {
			launchSearch(new Intent(this, SearchChapterActivity.class), keyword, searchMode);
			ActivityTracker.trackChapter(this);
		} else if (searchMode == BOOK) {
			launchSearch(new Intent(this, SearchBookActivity.class), keyword, searchMode);
			ActivityTracker.trackBook(this);
		} else if (searchMode == JOURNAL) {
			Intent intent = new Intent(this, SearchJournalActivity.class);
			// Journal search alone copies every extra from this screen's intent (if it has any), so
			// those extras reach SearchJournalActivity.
			intent.putExtras(getIntent());
			// Set after putExtras, so this "type" of 0 replaces any "type" copied from this
			// screen's intent.
			intent.putExtra("type", 0);
			launchSearch(intent, keyword, searchMode);
			ActivityTracker.trackJournal(this);
		} else if (searchMode == NEWSPAPER) {
			launchSearch(new Intent(this, SearchNewspaperActivity.class), keyword, searchMode);
			ActivityTracker.trackNewspaper(this);
		} else if (searchMode == THESIS) {
			launchSearch(new Intent(this, SearchThesisActivity.class), keyword, searchMode);
			ActivityTracker.trackThesis(this);
		} else if (searchMode == VIDEO) {
			launchSearch(new Intent(this, SearchVideoActivity.class), keyword, searchMode);
			ActivityTracker.trackVideo(this);
		}
	}
	
	@Override
	public String getKeywordHint() {
		int resId = 0;
		if (searchMode == CHAPTER) {
			resId = R.string.please_input_chapter_keyword;
		} else if (searchMode == BOOK) {
			resId = R.string.please_input_book_keyword;
		} else if (searchMode == JOURNAL) {
			resId = R.string.please_input_journal_keyword;
		} else if (searchMode == NEWSPAPER) {
			resId = R.string.please_input_newspaper_keyword;
		} else if (searchMode == VIDEO) {
			resId = R.string.please_input_video_keyword;
		} else if (searchMode == THESIS) {
			resId = R.string.please_input_thesis_keyword;
		}
		return getString(resId);
	}
}
