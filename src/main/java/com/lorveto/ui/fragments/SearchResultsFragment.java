/*
 * Runs a city search for the query passed in the fragment arguments and lists the matching cities.
 * Picking one returns it to the hosting activity as the result, and the activity then finishes. A
 * non-empty result list is kept in savedCities and written to the saved state, so a recreated view
 * shows it again without a new search. An empty or failed search keeps no list, so it runs again
 * the next time the view is created.
 */
package com.lorveto.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorveto.api.command.yahoo.GetCitiesCommand;
import com.lorveto.provider.City;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.CommandResult;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends BaseLorveToFragment {

	private ArrayList<City> savedCities;
	private ListView searchResults;
	private TextView noResults;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_searchresults, container, false);
		// The query comes from the "query" argument and is both displayed and searched. The
		// arguments must be set when the fragment is created.
		final String query = getArguments().getString("query");

		((TextView) view.findViewById(R.id.txt_searchquery)).setText(query);

		noResults = (TextView) view.findViewById(R.id.txt_noresults);
		searchResults = (ListView) view.findViewById(R.id.lst_searchresults);
		searchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> adapter, final View v, final int position,
			                        final long id) {

				// The City comes from the row's tag, which getView sets on each bind. The position
				// argument is not used.
				City c = (City) v.getTag();
				Log.d("City=" + c.getCityPlusState() + " country=" + c.getCountry());
				Intent data = new Intent();
				// The chosen City goes back in the "city" extra with RESULT_OK, and the activity
				// then finishes.
				data.putExtra("city", c);
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});

		// A list restored from saved state is shown directly and skips the network command.
		if (savedInstanceState != null && savedInstanceState.containsKey("cities")) {
			savedCities = savedInstanceState.getParcelableArrayList("cities");
			updateResults(savedCities);
		} else {

			final GetCitiesCommand command = new GetCitiesCommand(query);
			executeInActivity(command,
			                  new ProgressDialogCommandHandler(SearchResultsFragment.this,
			                                                   R.string.loadingdotdotdot) {

				                  @Override
				                  public void onCommandSuccessResult(final CommandResult result) {

					                  // The cities are read from the command object once it
					                  // succeeds, not from the CommandResult.
					                  List<City> cities = command.getCities();

					                  if (cities == null || cities.isEmpty()) {
						                  showNoResults();
					                  } else {
						                  // The list is copied into an ArrayList because the saved
						                  // state stores a parcelable ArrayList.
						                  savedCities = new ArrayList<City>(cities);
						                  updateResults(cities);
					                  }
				                  }

				                  @Override
				                  public void onCommandFailureResult(final CommandResult result) {

					                  // A failure shows the same empty state as zero results.
					                  // savedCities stays unset, so the search runs again when the
					                  // view is recreated.
					                  showNoResults();
				                  }

				                  private void showNoResults() {

					                  searchResults.setVisibility(View.INVISIBLE);
					                  noResults.setVisibility(View.VISIBLE);
				                  }
			                  });
		}
		Log.d("Started search result fragment with query: " + query);

		return view;
	}

	@Override
	public void onResume() {

		super.onResume();

		setScreenName(getClass().getSimpleName());
	}

	private void updateResults(final List<City> cities) {

		searchResults.setVisibility(View.VISIBLE);
		noResults.setVisibility(View.INVISIBLE);
		searchResults.setAdapter(createAdapter(cities));
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {

		super.onSaveInstanceState(outState);

		if (savedCities != null) {
			outState.putParcelableArrayList("cities", savedCities);
		}
	}

	/**
	 * Builds a two-line row for each city: city with state on top and country below. The row's id
	 * is its position.
	 */
	private ListAdapter createAdapter(final List<City> cities) {

		return new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {

				// A recycled row is reused as is. Text and tag are set again on every call, so a
				// reused row never keeps the previous city.
				if (convertView == null) {
					convertView = getLayoutInflater(null)
							.inflate(android.R.layout.simple_list_item_2, null);
				}
				City city = cities.get(position);
				((TextView) convertView.findViewById(android.R.id.text1))
						.setText(city.getCityPlusState());
				((TextView) convertView.findViewById(android.R.id.text2))
						.setText(city.getCountry());
				convertView.setTag(city);
				return convertView;
			}

			@Override
			public Object getItem(final int position) {

				return cities.get(position);
			}

			@Override
			public int getCount() {

				return cities.size();
			}

			@Override
			public long getItemId(final int position) {

				return position;
			}
		};
	}
}
