package app.feature.bookstore.ui;

import common.lib.bookstore.ui.SearchFragment;

/**
 * The search result screen's list: the book store's SearchFragment, with the same arguments
 * (a search, or a series by "seriesId").
 */
public class SearchResultFragment extends SearchFragment {
}
