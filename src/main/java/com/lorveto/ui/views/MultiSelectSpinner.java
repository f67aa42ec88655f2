/*
 * A spinner that lets the user tick several items in a dialog and shows the ticked labels, joined
 * by commas, as its one displayed entry. setItems must run before performClick or any setSelection
 * overload, because it creates both the item list and the boolean array _selection that shares its
 * indexes. Each change to the ticks rebuilds the proxy adapter's single string through
 * buildSelectedItemString and selects position 0 so the new text is drawn. The dialog's positive
 * button reports the selected values to the SelectListener. The negative button clears everything,
 * reports an empty list and raises dontShowSelected.
 */
package com.lorveto.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.localize.KeyValueResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MultiSelectSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {
    private static final String TAG = MultiSelectSpinner.class.getSimpleName();
    /**
     * _items and _selection are parallel: _selection[i] tells whether _items.get(i) is ticked, so
     * their lengths must match.
     */
    List<KeyValueResource<String>> _items;
    boolean[] _selection;
    SelectListener mSelectListener;
    /**
     * Set by the negative dialog button or by a List selection starting with "dont_show"; cleared
     * by the positive button.
     */
    boolean dontShowSelected = false;

    public void setDontShowSelected(boolean dontShowSelected) {
        this.dontShowSelected = dontShowSelected;
    }

    /**
     * After every rebuild this adapter holds exactly one string, the summary of the current
     * selection.
     */
    final ArrayAdapter<String> _proxyAdapter;
    final Context context;
    /**
     * Text shown when nothing is ticked; when non-empty it takes precedence over
     * emptySelectionCaption.
     */
    String defaultSelection;

    String emptySelectionCaption;

    @SuppressWarnings("ResourceAsColor")
    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiSelectSpinner, 0, 0);
        this.context = context;
        _proxyAdapter = new MultiSelectSpinner.ProxyArrayAdapter<String>(context, R.layout.spinner_item, attrs);
        // Uses super.setAdapter because this class's own setAdapter always throws.
        super.setAdapter(_proxyAdapter);
        // Styleable index 0 gives the caption's string resource, with R.string.dont_show as the
        // fallback when the attribute is absent.
        this.emptySelectionCaption = context.getString(a.getResourceId(0, R.string.dont_show));
        // setBackgroundTintList needs API 21 (LOLLIPOP).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                this.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
            } catch (InflateException e) {
                Log.i(MultiSelectSpinner.TAG, e.getLocalizedMessage());
            }
        }
        a.recycle();
    }


    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Runs on each checkbox toggle, so the spinner text follows the ticks before the dialog is
        // closed; an index past the array, or a null array, throws instead.
        if (null != _selection && which < _selection.length) {
            _selection[which] = isChecked;
            _proxyAdapter.clear();
            _proxyAdapter.add(buildSelectedItemString());
            setSelection(0);
        } else {
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        }
    }



    @Override
    public boolean performClick() {
        // Needs setItems to have run first; the dialog labels come from each item's text field, in
        // list order.
        int size = _items.size();
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            items[i] = _items.get(i).text;
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, _selection, this)
                .setPositiveButton(R.string.splashscreen_tooltipdone, (dialog, which) -> {
                    dialog.dismiss();
                    dontShowSelected = false;
                    if (mSelectListener != null) {
                        mSelectListener.selectedItems(getSelectedStrings());
                    }
                })
                .setNegativeButton(emptySelectionCaption, (dialog, which) -> {
                    // Storing the caption as defaultSelection keeps it visible after the clear;
                    // setSelection with an empty array unticks everything and redraws.
                    defaultSelection = emptySelectionCaption;
                    setSelection(new String[]{});
                    if (mSelectListener != null) {
                        mSelectListener.selectedItems(new ArrayList<String>());
                    }
                    dontShowSelected = true;
                })
                .show();
        // Returning true without calling super means the spinner's own dropdown never opens; the
        // dialog replaces it.
        return true;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Blocking outside adapters keeps the proxy adapter as the only data source.
        throw new RuntimeException(
                "setAdapter is not supported by MultiSelectSpinner.");
    }

    // ------ Public methods ------ //
    public void setItems(List<KeyValueResource<String>> p) {
        _items = p;
        // Any previous ticks are discarded, and the new array starts all false with one slot per
        // item.
        _selection = new boolean[p.size()];
        Arrays.fill(_selection, false);
    }

    public boolean isDontShowSelected() {
        return dontShowSelected;
    }

    /**
     * Each string is compared with every item's value, so repeated values are all ticked and
     * unknown strings are ignored. Example: values a, b, c and input {c, a} give [true, false,
     * true]; the text follows item order, not input order.
     */
    public void setSelection(String[] selection) {
        Arrays.fill(_selection, false);
        for (String sel : selection) {
            for (int j = 0; j < _items.size(); j++) {
                if (_items.get(j).value.equals(sel)) {
                    _selection[j] = true;
                }
            }
        }
        _proxyAdapter.clear();
        _proxyAdapter.add(buildSelectedItemString());
        // This int call resolves to Spinner.setSelection(int), not one of the overloads here.
        setSelection(0);
    }

    public void setSelection(List<String> selectedStrings) {
        setSelection(selectedStrings.toArray(new String[selectedStrings.size()]));
        // The marker "dont_show" as first element also raises the flag; if no item has that value,
        // nothing gets ticked.
        if (selectedStrings.size() > 0 && selectedStrings.get(0).equals("dont_show")) {
            dontShowSelected = true;
        }
    }

    public void setSelection(int[] selectedIndicies) {

        // Adds to the existing ticks instead of replacing them and does not redraw the text.
        // Indexes before a bad one stay set: [0, 5] with three items ticks 0 and then throws.
        for (int index : selectedIndicies) {
            if (index < 0 || index >= _selection.length) {
                throw new IllegalArgumentException("Index " + index
                        + " is out of bounds.");
            }
            _selection[index] = true;
        }
    }

    public List<String> getSelectedStrings() {
        List<String> selection = new LinkedList<>();
        // A null list is replaced with an empty one, so the result is then empty; values are
        // returned in item order.
        if (_items == null) {
            _items = new ArrayList<>();
        }
        for (int i = 0; i < _items.size(); ++i) {
            if (_selection[i]) {
                selection.add(_items.get(i).value);
            }
        }
        return selection;
    }

    /**
     * Indexes come back ascending.
     */
    public List<Integer> getSelectedIndicies() {
        List<Integer> selection = new LinkedList<>();
        for (int i = 0; i < _items.size(); ++i) {
            if (_selection[i]) {
                selection.add(i);
            }
        }
        return selection;
    }

    private String buildSelectedItemString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int i = 0; i < _items.size(); ++i) {
            if (_selection[i]) {
                if (foundOne) {
                    sb.append(", ");
                }
                foundOne = true;

                sb.append(_items.get(i).text);
            }
        }
        // With no ticks the fallback is defaultSelection if it is non-empty, otherwise
        // emptySelectionCaption. Example: ticks on texts Red and Blue give "Red, Blue".
        if (sb.length() == 0 && null != defaultSelection && !defaultSelection.isEmpty()) {
            sb.append(defaultSelection);
        } else if (sb.length() == 0) {
            sb.append(emptySelectionCaption);
        }
        return sb.toString();
    }

    // ------ Adapter abstraction for handling text color ------ //
    private static class ProxyArrayAdapter<T> extends ArrayAdapter<T> {
        /**
         * Applied to every displayed row, defaulting to black.
         */
        private final int textColor;

        // ------ ProxyArrayAdapter constructor ------ //
        ProxyArrayAdapter(Context context, int textViewResourceId, AttributeSet attributeSet) {
            super(context, textViewResourceId);

            String textc = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor");
            // Only a reference such as "@123" is used: the text after '@' is parsed as a numeric
            // resource id; literal colour values fall back to black.
            if (textc != null && textc.charAt(0) == '@') {
                textColor = context.getResources().getColor(Integer.valueOf(textc.replaceFirst("@", "")));
            } else {
                textColor = Color.BLACK;
            }
        }

        // ------ Implements Adapters interface ------ //
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View currentView = super.getView(position, convertView, parent);
            TextView tv = currentView.findViewById(android.R.id.text1);
            // Only the closed spinner view is recoloured, through its android.R.id.text1 child.
            tv.setTextColor(textColor);

            return currentView;
        }
    }

    public List<KeyValueResource<String>> get_items() {
        return _items;
    }

    /**
     * Keeps the old _selection array, so a list of another size breaks the index loops until
     * setItems is called.
     */
    public void set_items(List<KeyValueResource<String>> _items) {
        this._items = _items;
    }

    public String getEmptySelectionCaption() {
        return emptySelectionCaption;
    }

    public void setEmptySelectionCaption(String emptySelectionCaption) {
        this.emptySelectionCaption = emptySelectionCaption;
    }

    public SelectListener getSelectedItemsListener() {
        return mSelectListener;
    }

    public void setSelectedItemsListener(SelectListener listener) {
        this.mSelectListener = listener;
    }

    public void setDefaultSelection(String defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    /**
     * Receives item values, not display texts.
     */
    public interface SelectListener {
        public void selectedItems(List<String> selectedItems);
    }
}
