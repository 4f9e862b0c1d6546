/*
 * Shows book search results for an ISBN that were fetched before this screen opened and passed in
 * the Intent, reusing SearchBookActivity's result list with its search bar and options hidden.
 * getResultItems wraps each SearchResultInfo from the "searchResults" extra in a map under
 * "resultInfo" and sets resultCount to the number of items.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;
import android.view.View;

import com.gartetor.document.SearchResultInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ISBNSearchBookListActivity extends SearchBookActivity{
	public String isbn = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchBar.setVisibility(View.GONE);
		searchOptionBar.setVisibility(View.GONE);
		isbn = getIntent().getStringExtra("ISBN");
		try {
			// Decoded as UTF-8 so an escaped ISBN reads plainly in the title; if decoding throws,
			// the raw extra is kept.
			isbn = URLDecoder.decode(isbn, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Called after isbn is read so the title holds it.
		updateTitle();
	}

	@Override
	public void updateTitle() {
		titleView.setText(String.format("检索 %s 的结果", isbn));
	}

	@Override
	public ArrayList<Map<String, Object>> getResultItems() {
		ArrayList<SearchResultInfo> resultInfos = getIntent().getParcelableArrayListExtra("searchResults");
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if(resultInfos!= null){
			for (SearchResultInfo info : resultInfos) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("resultInfo", info);
				items.add(item);
			}
		}
		// An absent extra gives an empty list and a count of 0.
		resultCount = items.size();
		return items;
	}

}
