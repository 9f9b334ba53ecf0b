/*
 * Models one province of a province, city and area tree for a picker library. The province gives
 * its name as the picker text, and each nested CityBean holds its own name and a plain list of
 * area names.
 */
package velmetia.demo.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of the region asset, with its cities and their areas.
 */
public class JsonBean implements IPickerViewData {
    public String name;
    public List<CityBean> city;

    public static class CityBean {
        public String name;
        public List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
