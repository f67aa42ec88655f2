package com.lorveto.ui.fragments;

import android.content.Context;

import com.google.common.collect.Lists;
import com.elnovia.lorveto.R;
import com.cytavo.base.localize.KeyValueResource;

import java.util.List;

/**
 * Range of values that can be shown.
 */
public abstract class Range {
	private final List<KeyValueResource<Integer>> values = Lists.newArrayList();

	/**
	 * Copies the entries into this range's own list, so later changes to the caller's list don't
	 * affect it. Entries are expected in ascending order, because lower() takes the first and
	 * upper() the last.
	 */
	public Range(final List<KeyValueResource<Integer>> values) {
		this.values.addAll(values);
	}

	/**
	 * @param context any context you want to use.
	 * @return the text to show when the range is disabled.
	 */
	public String textWhenDisabled(final Context context) {
		return context.getString(R.string.all);
	}

	public abstract int min();

	public abstract int max();

	public KeyValueResource<Integer> lower() {
		// Throws on an empty list. The same holds for upper().
		return values.get(0);
	}

	public KeyValueResource<Integer> upper() {
		return values.get(values.size() - 1);
	}

	public boolean hasMaxOnly() {
		return false;
	}

	/**
	 * Return the counting step, the difference between the first two values.
	 */
	public int step() {
		// Needs at least two entries. For values 18, 20, 22 the step is 2.
		return values.get(1).value - values.get(0).value;
	}

	public abstract void onMinChanged(KeyValueResource<Integer> min);

	public abstract void onMaxChanged(KeyValueResource<Integer> max);

	@Override
	public String toString() {

		if (hasMaxOnly()) {
			return textFor(max(), upper());
		} else {
			return textFor(min(), lower()) + " - " + textFor(max(), upper());
		}
	}

	/*
	 * A value of 0 stands for the given default entry. Returns the text of the
	 * exact match if there is one, otherwise the text of the closest value
	 * below the given one.
	 */
	private String textFor(Integer preferenceValue, final KeyValueResource<Integer> maxValue) {
		// 0 means no value chosen, so the given bound's value is shown instead.
		if (preferenceValue == 0) {
			preferenceValue = maxValue.value;
		}
		KeyValueResource<Integer> closest = values.get(0);
		for (KeyValueResource<Integer> level : values) {
			// Only values strictly below the preference count as closest. For values 18, 25, 30
			// and a preference of 27, "25" is returned. If the preference is below every value,
			// the first entry's text is returned.
			if (preferenceValue - level.value > 0
					&& preferenceValue - level.value < preferenceValue - closest.value) {
				closest = level;
			}
			if (level.value.equals(preferenceValue)) {
				return level.text;
			}
		}
		// Wasn't an exact match
		return closest.text;
	}
}
