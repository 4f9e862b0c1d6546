/*
 * Standalone filter panel screen. onCreate inflates the search_filter_panel layout and finds its
 * views, then makes the panel the content view and binds the three spinners to string-array
 * adapters. findViews must run before setContentView and initSpinners, because both use the fields
 * it assigns. All three spinners share one FilterItemListener built with this activity. The static
 * helpers give code that holds an instance access to the spinners and the onSpinnerSelected hook.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.app.search.ui.FilterItemListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.gartetor.scholarship.R;

public class SearchFilterActivity extends BaseActivity {

	public View filterView;
	public LinearLayout filterLayout;
	public EditText secondSearchEdit;
	public Spinner allFieldSpinner;
	public Spinner relationSpinner;
	public Spinner languageSpinner;
	public LinearLayout secondSearchLayout;
	
	public final int allFieldFirst = 0;
	public final int allFieldSecond = 1;
	
	public final int relationFirst = 0;
	public final int relationSecond = 1;
	public final int relationThird = 0;
	public final int relationFourth = 1;
	
	public final int languageFirst = 2;
	public final int languageSecond = 3;
	public final int languageThird = 3;
	
	public final int secondOptionOne = 1;
	public final int secondOptionTwo = 2;
	public final int secondOptionThree = 3;
	public final int secondOptionFour = 4;
	public final int secondOptionFive = 5;
	public final int secondOptionSix = 4;
	
	/**
	 * These initialisers run in order at construction, so selectedSixth starts at 0 and does not
	 * follow later changes to selectedFirst.
	 */
	public int selectedFirst = 0;
	public int selectedSecond = 1;
	public int selectedThird = 2;
	public int selectedFourth = 3;
	public int selectedFifth = 4;
	public int selectedSixth = selectedFirst;
	
	public int stateOne = 0;
	public int stateTwo = 0;
	public int stateThree = 0;
	
	/**
	 * Built during field initialisation with this activity, before onCreate runs; the one instance
	 * is shared by all three spinners.
	 */
	public AdapterView.OnItemSelectedListener itemSelectedListener = new FilterItemListener(this);

	public final void findViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated here and set as the content view in onCreate, so the spinners found here are
		// the ones on screen.
		filterView = inflater.inflate(R.layout.search_filter_panel, null);
		filterLayout = (LinearLayout) filterView.findViewById(R.id.llFilterView);
		secondSearchEdit = (EditText) filterView.findViewById(R.id.etSecondSearch);
		// Each spinner sits inside its own container with the shared id R.id.spinner, so the
		// lookup goes through the container first. A direct lookup on filterView would return only
		// the first match.
		allFieldSpinner = (Spinner) filterView.findViewById(R.id.loAllField).findViewById(R.id.spinner);
		relationSpinner = (Spinner) filterView.findViewById(R.id.loRelation).findViewById(R.id.spinner);
		languageSpinner = (Spinner) filterView.findViewById(R.id.loLanguage).findViewById(R.id.spinner);
		secondSearchLayout = (LinearLayout) filterView.findViewById(R.id.llSecondSearch);
	}

	public final void initSpinners() {
		// The closed spinner uses the app's spinner_item layout, and the open list uses the
		// platform dropdown item.
		ArrayAdapter<CharSequence> allFieldAdapter = ArrayAdapter.createFromResource(this, R.array.all_field_bookch, R.layout.spinner_item);
		allFieldAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		allFieldSpinner.setAdapter(allFieldAdapter);
		
		ArrayAdapter<CharSequence> relationAdapter = ArrayAdapter.createFromResource(this, R.array.by_relation, R.layout.spinner_item);
		relationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		relationSpinner.setAdapter(relationAdapter);
		
		ArrayAdapter<CharSequence> languageAdapter = ArrayAdapter.createFromResource(this, R.array.by_language, R.layout.spinner_item);
		languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSpinner.setAdapter(languageAdapter);
		
		// The listener is attached after the adapters are set.
		allFieldSpinner.setOnItemSelectedListener(itemSelectedListener);
		relationSpinner.setOnItemSelectedListener(itemSelectedListener);
		languageSpinner.setOnItemSelectedListener(itemSelectedListener);
	}

	public final void onSpinnerSelected(Spinner spinner, int position) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setContentView(filterView);
		initSpinners();
	}

	/**
	 * Static entry that forwards a selection to the given activity's onSpinnerSelected.
	 */
	public static void dispatchSpinnerSelected(
			SearchFilterActivity searchFilterActivity, Spinner spinner,
			int position) {
		searchFilterActivity.onSpinnerSelected(spinner, position);

	}

	public static Spinner getAllFieldSpinner(
			SearchFilterActivity searchFilterActivity) {
		return searchFilterActivity.allFieldSpinner;
	}

	public static Spinner getRelationSpinner(
			SearchFilterActivity searchFilterActivity) {
		return searchFilterActivity.relationSpinner;
	}

	public static Spinner getLanguageSpinner(
			SearchFilterActivity searchFilterActivity) {
		return searchFilterActivity.languageSpinner;
	}
}
