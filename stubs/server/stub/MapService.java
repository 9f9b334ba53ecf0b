package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the map vendor's web service (it can't be reached from here): geocode, reverse
 * geocode and driving route, computed from the places in the backend's data. A road is taken as a
 * quarter longer than the straight line, driven at 60 km/h.
 */
class MapService {

    static void register(final Backend b) {
        b.route("v3/geocode/geo", p -> {
            JSONObject best = null;
            String address = p.get("address") == null ? "" : p.get("address").replace(" ", "");
            for (Object o : b.table("places")) {
                JSONObject place = (JSONObject) o;
                if (address.contains(place.getString("name"))
                        && (best == null || place.getString("name").length() > best.getString("name").length())) {
                    best = place;
                }
            }
            JSONArray geocodes = new JSONArray();
            if (best != null) {
                JSONObject g = new JSONObject(true);
                // Unlike the real service, which searches its own address data and returns more
                // fields per geocode, this stub matches only the names in the backend's places
                // table (the longest one contained in the address wins), and each geocode carries
                // just formatted_address and location.
                g.put("formatted_address", best.getString("name"));
                g.put("location", best.getString("location"));
                geocodes.add(g);
            }
            JSONObject r = ok();
            r.put("count", String.valueOf(geocodes.size()));
            r.put("geocodes", geocodes);
            return r;
        });
        b.route("v3/geocode/regeo", p -> {
            double[] at = point(p.get("location"));
            JSONObject nearest = null;
            for (Object o : b.table("places")) {
                JSONObject place = (JSONObject) o;
                if (nearest == null || metres(at, point(place.getString("location"))) < metres(at, point(nearest.getString("location")))) {
                    nearest = place;
                }
            }
            JSONObject regeocode = new JSONObject(true);
            regeocode.put("formatted_address", nearest.getString("name"));
            JSONObject r = ok();
            r.put("regeocode", regeocode);
            return r;
        });
        b.route("v3/direction/driving", p -> {
            double[] from = point(p.get("origin"));
            double[] to = point(p.get("destination"));
            long distance = Math.round(metres(from, to) * 1.25);
            JSONObject step = new JSONObject(true);
            // There is a single step, whose polyline runs from the origin through the
            // straight-line midpoint to the destination, rather than the real service's steps that
            // follow the roads.
            step.put("polyline", p.get("origin") + ";" + (from[0] + to[0]) / 2 + "," + (from[1] + to[1]) / 2 + ";" + p.get("destination"));
            JSONObject path = new JSONObject(true);
            path.put("distance", String.valueOf(distance));
            path.put("duration", String.valueOf(distance * 60 / 1000));
            path.put("steps", new JSONArray().fluentAdd(step));
            JSONObject route = new JSONObject(true);
            route.put("paths", new JSONArray().fluentAdd(path));
            JSONObject r = ok();
            r.put("route", route);
            return r;
        });
    }

    static JSONObject ok() {
        JSONObject r = new JSONObject(true);
        r.put("status", "1");
        r.put("info", "OK");
        return r;
    }

    /** "lng,lat" as {lng, lat}. */
    static double[] point(String location) {
        String[] s = location.split(",");
        return new double[]{Double.parseDouble(s[0]), Double.parseDouble(s[1])};
    }

    static double metres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }
}
