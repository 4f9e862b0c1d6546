/*
 * Lists the given reviews in order, one stock two-line Android row each. The list is read on every
 * call rather than copied, so changes to it show once the adapter is notified.
 */
package common.app.scholarship.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.document.BookReview;

import java.util.List;

/** The book review list: each row the review's text, under it who wrote it and when. */
public class ReviewAdapter extends BaseAdapter {
    public Context context;
    public List<BookReview> reviews;

    public ReviewAdapter(Context context, List<BookReview> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, so both texts below are set every time to overwrite the
            // previous review.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BookReview review = reviews.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(review.content);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(review.userName + "  " + review.time);
        return convertView;
    }
}
