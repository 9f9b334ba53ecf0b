/*
 * Registers request handlers on the Backend by path. Each handler resolves the caller through
 * b.user(p), or through Legacy.user for station/near/list, and then reads or changes in-memory
 * tables such as deliveries, cargos, applies, routes and stations. The distribution list keeps
 * deliveries that match every given place field and the cargo id, including that cargo's child
 * types. It then pages them by page and size, which default to page 1 and 10 rows, and wraps them
 * under "data". A second application by one user for the same delivery fails with 400. near keeps
 * stations that MapService.metres puts under 100000 metres from the given longitude and latitude.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in backend paths of the freight: deliveries (filtered and paged), cargo types, one delivery
 * and the applications to carry it, subscribed routes, stations and their freight, nearby stations.
 */
class Freight {
    static final String[] PLACE = {"startProvince", "startCity", "startArea", "endProvince", "endCity", "endArea"};

    static void register(final Backend b) {
        b.route("transport-delivery/deliveries/distribution", p -> {
            b.user(p);
            JSONArray found = new JSONArray();
            for (Object o : b.table("deliveries")) {
                JSONObject d = (JSONObject) o;
                if (matches(d, p) && cargo(b, d, p.get("cargoId"))) {
                    found.add(d);
                }
            }
            return data(page(found, p));
        });
        b.route("transport-delivery/deliveries", p -> {
            b.user(p);
            JSONArray found = new JSONArray();
            for (Object o : b.table("deliveries")) {
                JSONObject d = (JSONObject) o;
                String station = d.getString("stationId");
                if (!"0".equals(station) && ("0".equals(p.get("stationId")) || station.equals(p.get("stationId")))) {
                    found.add(d);
                }
            }
            return data(page(found, p));
        });
        b.route("transport-delivery/cargo/data", p -> {
            b.user(p);
            return b.table("cargos");
        });
        b.route("transport-delivery/deliveries/delivery", p -> {
            JSONObject user = b.user(p);
            JSONObject delivery = b.find("deliveries", "id", p.get("id"));
            if (delivery == null) {
                throw new Backend.Fail(404, Backend.message("货源不存在"));
            }
            JSONObject r = new JSONObject(true);
            r.put("delivery", delivery);
            r.put("condition", applied(b, user, p.get("id")) ? "1" : "0");
            return r;
        });
        b.route("transport-delivery/delivery/apply/add", p -> {
            JSONObject user = b.user(p);
            Backend.need(p, "deliveryId", "contact");
            if (applied(b, user, p.get("deliveryId"))) {
                throw new Backend.Fail(400, Backend.message("已提交申请"));
            }
            JSONObject apply = new JSONObject(true);
            apply.put("deliveryId", p.get("deliveryId"));
            apply.put("userId", user.get("id"));
            apply.put("contact", p.get("contact"));
            b.table("applies").add(apply);
            return Backend.done("申请成功，请等待货主联系");
        });
        b.route("transport-delivery/route/routes", p -> {
            JSONObject user = b.user(p);
            JSONArray routes = new JSONArray();
            for (Object o : b.table("routes")) {
                if (((JSONObject) o).getString("userId").equals(user.getString("id"))) {
                    routes.add(o);
                }
            }
            return routes;
        });
        b.route("transport-delivery/route/add", p -> {
            JSONObject user = b.user(p);
            JSONObject route = new JSONObject(true);
            route.put("id", String.valueOf(b.nextId("routes")));
            route.put("userId", user.getString("id"));
            for (String f : PLACE) {
                route.put(f, p.get(f) == null ? "" : p.get(f));
            }
            route.put("startPlace", place(route, "start"));
            route.put("endPlace", place(route, "end"));
            b.table("routes").add(route);
            return Backend.done("添加成功");
        });
        b.route("transport-delivery/route/remove", p -> {
            JSONObject user = b.user(p);
            JSONObject route = b.find("routes", "id", p.get("id"));
            if (route == null || !route.getString("userId").equals(user.getString("id"))) {
                throw new Backend.Fail(404, Backend.message("路线不存在"));
            }
            b.table("routes").remove(route);
            return Backend.done("删除成功");
        });
        b.route("transport-user/companies/station", p -> {
            b.user(p);
            JSONArray stations = new JSONArray();
            for (Object o : b.table("stations")) {
                JSONObject s = new JSONObject(true);
                s.put("id", ((JSONObject) o).getString("id"));
                s.put("name", ((JSONObject) o).getString("name"));
                stations.add(s);
            }
            return stations;
        });
        b.route("transport-delivery/station/map/near", p -> {
            b.user(p);
            return near(b, p);
        });
        b.route("station/near/list", p -> {
            Legacy.user(b, p);
            JSONObject r = Account.legacy("1", "查询成功");
            r.put("lists", near(b, p));
            return r;
        });
    }

    /** The stations within 100 km of the position. */
    static JSONArray near(Backend b, Map<String, String> p) {
        double[] at = {Double.parseDouble(p.get("longitude")), Double.parseDouble(p.get("latitude"))};
        JSONArray near = new JSONArray();
        for (Object o : b.table("stations")) {
            JSONObject s = (JSONObject) o;
            if (MapService.metres(at, new double[]{s.getDoubleValue("longitude"), s.getDoubleValue("latitude")}) < 100000) {
                near.add(s);
            }
        }
        return near;
    }

    static boolean matches(JSONObject d, Map<String, String> p) {
        for (String f : PLACE) {
            String want = p.get(f);
            if (want != null && !want.isEmpty() && !want.equals(d.getString(f))) {
                return false;
            }
        }
        return true;
    }

    /** A cargo type matches itself and the types under it; "" and "0" match all. */
    static boolean cargo(Backend b, JSONObject d, String cargoId) {
        if (cargoId == null || cargoId.isEmpty() || cargoId.equals("0") || cargoId.equals(d.getString("cargoId"))) {
            return true;
        }
        for (Object o : b.table("cargos")) {
            JSONObject parent = (JSONObject) o;
            if (parent.getString("id").equals(cargoId)) {
                for (Object c : parent.getJSONArray("children")) {
                    if (((JSONObject) c).getString("id").equals(d.getString("cargoId"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static boolean applied(Backend b, JSONObject user, String deliveryId) {
        for (Object o : b.table("applies")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("deliveryId").equals(deliveryId) && a.getString("userId").equals(user.getString("id"))) {
                return true;
            }
        }
        return false;
    }

    /** The page (1-based) of size rows. */
    static JSONArray page(JSONArray rows, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("size", "10"));
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
        return new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    static JSONObject data(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("data", data);
        return r;
    }

    static String place(JSONObject route, String end) {
        String place = route.getString(end + "Province") + route.getString(end + "City") + route.getString(end + "Area");
        return place.isEmpty() ? "全国" : place;
    }
}
