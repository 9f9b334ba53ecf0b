package velmetia.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import velmetia.demo.bean.CargoBean;

/**
 * The cargo types to choose from, each type's children indented under it.
 */
public class Adapter_Cargo_List extends BaseAdapter {
    private final Context context;
    private final List<CargoBean> list;

    public Adapter_Cargo_List(Context context, List<CargoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        CargoBean entity = list.get(position);
        boolean child = entity.getParentId() != null && !"0".equals(entity.getParentId());
        row.setText(child ? "        " + entity.getName() : entity.getName());
        return row;
    }
}
