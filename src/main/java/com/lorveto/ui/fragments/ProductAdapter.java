/*
 * A list adapter whose rows show a title and a price, each row also holding a backing object of
 * type T. Callers fill it with addProduct. getView reuses a recycled row when one is given;
 * otherwise it inflates a row and caches its two text views in a holder tag, then copies the
 * product's strings into them.
 */
package com.lorveto.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.elnovia.lorveto.R;

import java.util.List;

public class ProductAdapter<T> extends BaseAdapter {

	// ################################
	// # VIEW-HOLDER
	// ################################

	private static class ViewHolder {
		private TextView title;
		private TextView price;
	}

	/**
	 * backingProduct is stored with the row but populateView does not display it.
	 */
	static class Product<T> {
		public String title;
		public String price;
		public T backingProduct;
	}

	// ################################
	// # MEMBERS
	// ################################

	private final List<Product<T>> products = Lists.newArrayList();
	private LayoutInflater inflator;

	public ProductAdapter(final Context context) {
		inflator = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(final int i) {
		return products.get(i);
	}

	@Override
	public long getItemId(final int i) {
		// The position doubles as the id, so an id stays stable only while the list order does not
		// change.
		return i;
	}

	@Override
	public View getView(final int position, final View v, final ViewGroup parent) {
		// A recycled view already carries the holder set by createView, so the cast below depends
		// on every row coming from createView.
		final View view = v == null ? createView() : v;
		final ViewHolder tag = (ViewHolder) view.getTag();
		populateView(tag, products.get(position));
		return view;
	}

	// ################################
	// # BUSINESS
	// ################################

	public void addProduct(final String title, final String price, final T backingProduct) {
		final Product<T> item = new Product<>();
		item.title = title;
		item.price = price;
		item.backingProduct = backingProduct;
		// Adds the item at the end; nothing here notifies the list, so an attached view shows the
		// new row only after a refresh.
		products.add(item);
	}

	private View createView() {
		final View view = inflator.inflate(R.layout.inc_product_row, null);
		final ViewHolder tag = new ViewHolder();
		tag.title = view.findViewById(R.id.title);
		tag.price = view.findViewById(R.id.price);
		view.setTag(tag);
		return view;
	}

	private void populateView(final ViewHolder h, final Product item) {
		h.title.setText(item.title);
		h.price.setText(item.price);
	}
}
