/*
 * Lists the books stored in the shelf table and handles taps on them. The adapter reads the books
 * field on every call, so onResume can swap in a fresh list from ShelfDao.getAll() and redraw the
 * rows with notifyDataSetChanged. Each row carries a disabled label that reads Downloaded when
 * completed is 1 and Downloading otherwise. A tap opens the reader only for a completed book whose
 * open intent could be built, and the back button closes the screen.
 */
package com.elnoren.bookshelf;

import common.lib.bookstore.ui.BookRow;
import common.reader.book.FilePaths;
import common.reader.dao.ShelfDao;
import lib.app.util.ToastUtil;
import lib.core.ui.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bookshelf: the books on the shelf (downloaded or downloading), read again on each
 * return. A tap opens a downloaded book in the reader.
 */
public class BookShelf extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    @Inject
    public ShelfDao shelfDao;
    /**
     * Replaced rather than filled in place on each resume, and empty until the first onResume
     * runs.
     */
    public List<Book> books = new ArrayList<Book>();
    public BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_shelf);
        ((TextView) findViewById(R.id.title)).setText(R.string.store_bookshelf);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // Built before the list receives it and kept in a field, so onResume can tell it that
        // books changed.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return books.size();
            }

            @Override
            public Object getItem(int position) {
                return books.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Book book = books.get(position);
                View row = BookRow.bind(getLayoutInflater(), R.layout.opds_search_book_list_item, convertView, parent,
                        book.title, book.author, book.cover);
                // The download button serves as a state label here, visible but disabled.
                TextView state = (TextView) row.findViewById(R.id.btnDownload);
                state.setVisibility(View.VISIBLE);
                state.setEnabled(false);
                state.setText(book.completed == 1 ? R.string.downloaded : R.string.book_downloading);
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.lvContent);
        // tvEmpty is shown in place of the list while the shelf holds no books.
        list.setEmptyView(findViewById(R.id.tvEmpty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the shelf is read when the screen first opens and
        // again on every return to it.
        books = shelfDao.getAll();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Book book = books.get(position);
        Intent intent = FilePaths.createOpenIntent(true, this, book);
        // A book still downloading gets the downloading message even when an intent was built. A
        // null intent only matters for a completed book.
        if (book.completed != 1) {
            ToastUtil.show(this, R.string.book_downloading);
        } else if (intent == null) {
            ToastUtil.show(this, R.string.store_cannot_open);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
