package app.main.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartetor.loader.MsgListLoader;
import com.gartetor.to.TMsgList;
import com.gartetor.xjwwezzqtsg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of what a server answers at a URL (a TMsgList of T, loaded with MsgListLoader): a
 * spinner until it comes, then a row per item, or the server's reason (or the connection
 * error) in place of the rows. Subclasses name each row and say what a tap does.
 */
public abstract class ItemListFragment<T> extends ListFragment implements
		LoaderManager.LoaderCallbacks<TMsgList<T>> {
	public final Class<T> itemClass;
	public List<T> items = new ArrayList<T>();

	public ItemListFragment(Class<T> itemClass) {
		this.itemClass = itemClass;
	}

	public abstract String label(T item);

	public abstract void onItemClick(T item);

	public void load(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		// Loader id 0 is always reused, so a new URL replaces any earlier load, running or
		// finished.
		getLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public Loader<TMsgList<T>> onCreateLoader(int id, Bundle args) {
		return new MsgListLoader<T>(getActivity(), args, itemClass, true);
	}

	@Override
	public void onLoadFinished(Loader<TMsgList<T>> loader, TMsgList<T> answer) {
		// A result other than 1, or no list, counts as failure even when the request went through.
		boolean ok = answer.getResult() == 1 && answer.getMsg() != null;
		items = ok ? answer.getMsg() : new ArrayList<T>();
		// Labels are built in the order of items, so a row's position indexes items in
		// onListItemClick.
		List<String> labels = new ArrayList<String>();
		for (T item : items) {
			labels.add(label(item));
		}
		// Shown only when there are no rows: the list's empty hint on success, else the server's
		// reason.
		setEmptyText(ok ? getString(R.string.list_empty) : answer.getErrorMsg());
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				labels));
	}

	@Override
	public void onLoaderReset(Loader<TMsgList<T>> loader) {
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		onItemClick(items.get(position));
	}
}
