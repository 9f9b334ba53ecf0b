/*
 * Shows CargoBean entries as single-line list rows, indenting the name of any entry that has a
 * parent, so children read as nested under a type when the list places them after it.
 */
package velmetia.demo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import velmetia.demo.bean.CargoBean;

/**
 * The cargo types to choose from, each type's children indented under it.
 */
public class Adapter_Cargo_List extends ArrayAdapter<CargoBean> {

    public Adapter_Cargo_List(Context context, List<CargoBean> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        CargoBean entity = getItem(position);
        // A parentId of null or "0" marks a top-level type; any other value, such as "12", gets
        // eight leading spaces.
        boolean child = entity.getParentId() != null && !"0".equals(entity.getParentId());
        row.setText(child ? "        " + entity.getName() : entity.getName());
        return row;
    }
}
