/*
 * Binds EventtypeEntity items to a spinner. The closed spinner and its drop-down both reuse the
 * platform's TextView rows, and one shared helper overwrites each row's text with the item's name
 * instead of ArrayAdapter's default toString().
 */
package velmetia.demo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import velmetia.demo.bean.EventtypeEntity;

/**
 * A spinner's rows: the name of each entry.
 */
public class Adapter_Spinner extends ArrayAdapter<EventtypeEntity> {

    public Adapter_Spinner(Context context, List<EventtypeEntity> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        // Without this the drop-down rows would use the closed spinner's layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Casts the row to TextView, which holds for the two platform layouts set in the constructor.
     */
    private View named(View row, int position) {
        ((TextView) row).setText(getItem(position).getName());
        return row;
    }
}
