/*
 * Lets the user pick a start and an end region and posts them as a subscribed route. onCreate
 * loads the region list from the asset and builds cities and areas as lists parallel to provinces,
 * indexed by the same positions the three-level picker reports. pick fills start or end with one
 * region and turns the names meaning any region into empty strings. Once both are set, submit
 * posts the six fields through BaseActivity.submit.
 */
package velmetia.demo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import velmetia.demo.R;
import velmetia.demo.bean.JsonBean;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.config.Config;
import velmetia.demo.tool.JsonFileReader;

/**
 * Adds a subscribed route: the start and the end picked as province, city and area from the
 * region asset ("全国" and "不限" mean any).
 */
public class AddRouteActivity extends BaseActivity {
    @ViewInject(click = "onClick", id = R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    @ViewInject(click = "onClick", id = R.id.ll_1)
    LinearLayout ll_1;
    @ViewInject(click = "onClick", id = R.id.ll_2)
    LinearLayout ll_2;
    @ViewInject(id = R.id.tv_1)
    TextView tv_1;
    @ViewInject(id = R.id.tv_2)
    TextView tv_2;
    @ViewInject(click = "onClick", id = R.id.b_submit)
    Button b_submit;

    List<JsonBean> provinces;
    /**
     * cities.get(i) holds the city names of provinces.get(i), in the asset's order.
     */
    List<List<String>> cities = new ArrayList<List<String>>();
    /**
     * areas.get(i).get(j) holds the area names of city j of province i.
     */
    List<List<List<String>>> areas = new ArrayList<List<List<String>>>();
    /** province, city, area of the start then of the end; null until picked. */
    String[] start, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_route);
        tv_title.setText("添加订阅路线");
        provinces = new Gson().fromJson(JsonFileReader.getJson(this, "province_data_nolimit.json"),
                new TypeToken<List<JsonBean>>() {}.getType());
        // Both lists are appended in the same loop, so their indexes stay aligned with provinces
        // and with the picker's three option indexes.
        for (JsonBean province : provinces) {
            List<String> cityNames = new ArrayList<String>();
            List<List<String>> cityAreas = new ArrayList<List<String>>();
            for (JsonBean.CityBean city : province.getCityList()) {
                cityNames.add(city.getName());
                cityAreas.add(city.getArea());
            }
            cities.add(cityNames);
            areas.add(cityAreas);
        }
    }

    private void pick(final TextView tv) {
        OptionsPickerView<Object> picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three selected indexes are looked up in the parallel lists to get the
                // province, city and area names.
                String[] place = {provinces.get(options1).getPickerViewText(), cities.get(options1).get(options2),
                        areas.get(options1).get(options2).get(options3)};
                // shown ends as the deepest level that is not an any-region name. E.g. 广东省, 深圳市,
                // 不限 gives shown 深圳市 and place {广东省, 深圳市, ""}. If every level is 全国 or 不限, shown
                // keeps the first name as it was read before the loop.
                String shown = place[0];
                for (int i = 0; i < place.length; i++) {
                    if (place[i].equals("全国") || place[i].equals("不限")) {
                        // The server receives an empty string for a level that means any.
                        place[i] = "";
                    } else {
                        shown = place[i];
                    }
                }
                tv.setText(shown);
                // The TextView the picker was opened for decides whether the choice is the start
                // or the end; any view other than tv_1 is taken as the end.
                if (tv == tv_1) {
                    start = place;
                } else {
                    end = place;
                }
            }
        }).setTitleText("").setDividerColor(Color.GRAY).setTextColorCenter(Color.GRAY).setContentTextSize(26)
                .setOutSideCancelable(false).build();
        // Raw casts let the region lists fill the picker's Object options.
        picker.setPicker((List) provinces, (List) cities, (List) areas);
        picker.show();
    }

    private void submit() {
        // Both ends are required; when both are missing, the toast names the start.
        if (start == null || end == null) {
            tool.setToast(start == null ? "请选择出发地" : "请选择目的地");
            return;
        }
        List<MapEntity> list = new ArrayList<MapEntity>();
        list.add(new MapEntity("startProvince", start[0]));
        list.add(new MapEntity("startCity", start[1]));
        list.add(new MapEntity("startArea", start[2]));
        list.add(new MapEntity("endProvince", end[0]));
        list.add(new MapEntity("endCity", end[1]));
        list.add(new MapEntity("endArea", end[2]));
        submit(Config.delivery + "/route/add", list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_1:
                pick(tv_1);
                break;
            case R.id.ll_2:
                pick(tv_2);
                break;
            case R.id.b_submit:
                submit();
                break;
        }
    }
}
