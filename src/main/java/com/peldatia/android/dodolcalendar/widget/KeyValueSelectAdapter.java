/*
 * Spinner adapter over KeyValue pairs that shows each pair's key as the label and maps a stored
 * value or key back to a position. The closed spinner uses the caller's row layout and text view
 * id, while dropdown rows use the platform spinner dropdown layout. Keys are cast to CharSequence
 * for display, so they must be text.
 */
package com.peldatia.android.dodolcalendar.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldatia.android.dodolcalendar.util.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class KeyValueSelectAdapter<K, V> extends ArrayAdapter<KeyValue<K, V>> {
    private int rowResourceId;
    private Context mContext;
    /**
     * The list that getCount, getItem and the index lookups read; setItems can replace it apart
     * from the list given to ArrayAdapter.
     */
    List<KeyValue<K, V>> items;
    /**
     * Defaults to android.R.id.text1 when the three-argument constructor is used.
     */
    private int mTextId = android.R.id.text1;

    public KeyValueSelectAdapter(Context context, int rowResourceId, int textId, ArrayList<KeyValue<K, V>> items) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
        this.rowResourceId = rowResourceId;
        this.mContext = context;
        this.items = items;
        this.mTextId = textId;
    }

    public KeyValueSelectAdapter(Context context, int rowResourceId, ArrayList<KeyValue<K, V>> items) {
        super(context, android.R.layout.simple_spinner_dropdown_item, items);
        this.rowResourceId = rowResourceId;
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty spinner rather than an error.
        return items == null ? 0 : items.size();
    }

    @Override
    public KeyValue<K, V> getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) { // if it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row layout's root layout parameters are not
            // applied.
            convertView = inflater.inflate(rowResourceId, null);
        }

        KeyValue<K, V> item = getItem(position);

        // setting the text for the item
        TextView title = (TextView) convertView.findViewById(mTextId);

        // If the row layout has no view with mTextId, the row is returned without a label.
        if (title != null)
            title.setText((CharSequence) item.getKey());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) { // if it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
        }

        KeyValue<K, V> item = getItem(position);

        // setting the text for the item
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        // A key that is not a CharSequence throws ClassCastException here.
        title.setText((CharSequence) item.getKey());
        return convertView;
    }

    /**
     * Returns the position of the first pair whose value equals value. No match, a null value or a
     * null list all give 0, the same as a match at the first position; e.g. for values [A, B],
     * looking up C selects A.
     */
    public int getItemIndexByValue(V value) {
        int index = 0;
        if (items != null) {
            int count = items.size();
            if (value != null) {
                for (int i = 0; i < count; i++) {
                    if (value.equals(items.get(i).getValue())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Unlike the lookup by value, a null list, or a null key with a non-empty list, throws
     * NullPointerException.
     */
    public int getItemIndexByKey(K key) {
        int index = 0;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (key.equals(items.get(i).getKey())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Does not call notifyDataSetChanged, so the spinner shows the new list only after a later
     * notify.
     */
    public void setItems(List<KeyValue<K, V>> items) {
        this.items = items;
    }

}
