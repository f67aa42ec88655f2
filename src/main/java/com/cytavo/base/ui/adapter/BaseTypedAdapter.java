package com.cytavo.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base implementation of the Adapter class abstracting away the work needed
 * to support multiple view types in the same ListView. This implementation relies
 * on the AdapterViewType class to be provided by the caller before the adapter is constructed
 * 
 * NOTE: This implementation does NOT attempt any form of recycling of the views, this is done
 * by the caller in the AdapterViewType implementations.
 * 
 */
public abstract class BaseTypedAdapter<T> extends BaseAdapter {

	/**
	 * The backing holder for this class
	 */
	protected List<AdapterEntry<T>> entries;

	/**
	 * The layoutInflater passed to the subclasses during the inflation of all
	 * of the views
	 */
	protected final LayoutInflater layoutInflater;

	/**
	 * The registered types
	 */
	private final List<AdapterViewType<T>> registeredTypes = Lists
			.newLinkedList();

	/**
	 * Interface representing a "type" that can exist within this adapter
	 * 
	 * 
	 */
	public interface AdapterViewType<AdapterT> {

		/**
		 * Returns the integer representation of this entity
		 * 
		 * @return int
		 */
		public int getType();

		/**
		 * Creates the view associated with this object
		 * 
		 * @param inflater
		 *            LayoutInflater used to inflate the view
		 * @param parent
		 *            ViewGroup the view will belong to
		 * @return View instance
		 */
		public View createView(LayoutInflater inflater, ViewGroup parent);

		/**
		 * Populates the view with whatever data is needed. Note that the
		 * implementation of this object may have to CAST the convertView to
		 * whatever the actual class is
		 * 
		 * @param convertView
		 *            View instance to populate with data
		 * @param data
		 *            Object instance contaning the data
		 */
		public void populateView(View convertView, AdapterT data);

	}

	/**
	 * Hook for subclasses to register possible view types for this class.
	 * Does nothing by default.
	 */
	public void registerAdapterViewTypes() {
	}

	/**
	 * Creates these object. Subclasses should pass the appropriate list
	 * of view types that they have to this superclass
	 * 
	 * @param layoutInflater
	 *            LayoutInflater instance
	 * @param types
	 *            Collection of AdapterViewType objects that map to each
	 *            viewType that can occurr
	 */
	public BaseTypedAdapter(LayoutInflater layoutInflater,
			Collection<? extends AdapterViewType<T>> types) {
		this.layoutInflater = layoutInflater;
		this.entries = createList();
		// Register the types that each class has
		for (AdapterViewType<?> type : types) {
			AdapterViewType<T> t = (AdapterViewType<T>) type;
			register(t);
		}
	}

	/**
	 * Creates these object.
	 * 
	 * @param layoutInflater
	 *            LayoutInflater instance
	 */
	public BaseTypedAdapter(LayoutInflater layoutInflater) {
		this(layoutInflater, Collections.<AdapterViewType<T>> emptyList());
	}

	/**
	 * Creates the list implementation to be returned, by default just creates an ArrayList.
	 * Subclasses can override this to add their own implementations.
	 * 
	 * @return List implementation using an AdapterEntry.
	 */
	protected List<AdapterEntry<T>> createList() {
		return Lists.newArrayList();
	}
	
	/**
	 * Removes everything from the internal entries array, thus allowing that to be garbage collected.
	 * Note that in general these adapter classes should not be reused, and therefore it is important
	 * to ensure that the next time someone goes to use a list adapter class it is reconstructed from scratch.
	 */
	public void destroy() {
	    this.entries.clear();
	    this.entries = null;
	    this.registeredTypes.clear();
	}

	/**
	 * Registers the passed in view type
	 * 
	 * @param type
	 *            AdapterViewType instance
	 */
	public void register(AdapterViewType<T> type) {
		// Make sure for type
		for (AdapterViewType<T> existing : registeredTypes) {
			if (type.getType() == existing.getType()) {
				throw new RuntimeException(
						"Bad usage, this adapter already "
								+ "has a registered type for "
								+ existing.getType());
			}
		}
		registeredTypes.add(type);
	}

	/**
	 * Returns the number of entries in the backing holder array
	 */
	@Override
	public int getCount() {
		return entries.size();
	}

	/**
	 * Returns the item at the given index
	 */
	@Override
	public AdapterEntry<T> getItem(int index) {
		return entries.get(index);
	}

	/**
	 * Returns the id of the item at the given index. This mimics the position
	 */
	@Override
	public long getItemId(int index) {
		return (long) index;
	}

	/**
	 * Returns the actual type of the item at the given index
	 */
	@Override
	public int getItemViewType(int index) {
		AdapterEntry<T> entry = getItem(index);
		return entry.type;
	}

	/**
	 * Returns the view type for the given index. This should quite frankly
	 * never return null from a programmer bug.
	 * 
	 * @param position
	 *            int representing the position within this list that is to be
	 *            displayed later
	 */
	public AdapterViewType<T> getActualViewType(int position) {
		int adapterType = getItemViewType(position);
		for (AdapterViewType<T> activeType : registeredTypes) {
			if (activeType.getType() == adapterType) {
				return activeType;
			}
		}
		return null;
	}

	/**
	 * Returns the number of view types
	 */
	@Override
	public int getViewTypeCount() {
		return registeredTypes.size();
	}

	/**
	 * Gets the View at the given index. This method delegates to the
	 * AdapterViewType instances available for this class. No recycling of
	 * AdapterViews is implemented, recycling is done by the AdapterViewType
	 * implementations.
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewType<T> needView = getActualViewType(position);
		if (convertView == null) {
			// Create the view
			convertView = needView.createView(layoutInflater, parent);
		}
		// Fill the view with data
		needView.populateView(convertView, getItem(position).value);
		return convertView;
	}

	/**
	 * Adds the passed entries to the underlying collection of data
	 * 
	 * @param collection
	 *            Collection of AdapterEntry<T> instances
	 */
	public void add(List<AdapterEntry<T>> collection) {
		entries.addAll(collection);
	}
	
	/**
	 * Adds the given value to the end of the current data stored in this
	 * adapter
	 * 
	 * @param value
	 *            T value class
	 */
	public void add(AdapterEntry<T> value) {
		entries.add(value);
	}

	/**
	 * Adds the value at the given location in the list
	 * @param index int
	 * @param entry AdapterEntry
	 */
	public void add(int index, AdapterEntry<T> entry)
	{
	    entries.add(index, entry);
	}
	
	/**
	 * Removes the given value from the data in this adapter
	 * 
	 * @param value
	 *            T value class
	 */
	public boolean remove(AdapterEntry<T> value) {
		return entries.remove(value);
	}

	/**
	 * Removes the value at the index from the internal storage mechanism.
	 * @param index int
	 */
	public void remove(int index) {
	    entries.remove(index);
	}

	/**
	 * Removes all data from this adapter
	 */
	public void clear() {
		entries.clear();
	}

	/**
	 * Utility wrapper class for our holding entries
	 * 
	 * 
	 * @param <AdapterT>
	 */
	public static class AdapterEntry<AdapterT> {

		private static long counter = 0l;

		private final long entryNumber;

		public final int type;

		public final AdapterT value;

		public AdapterEntry(int type, AdapterT value) {
			this.type = type;
			this.value = value;
			this.entryNumber = counter++;
		}

		@Override
		public int hashCode() {
			return Longs.hashCode(entryNumber);
		}

		@Override
		public boolean equals(Object object) {
			if (object instanceof AdapterEntry) {
				AdapterEntry<?> compare = (AdapterEntry<?>) object;
				if (entryNumber == compare.entryNumber) {
					return true;
				}
			}
			return false;
		}
	}
}
