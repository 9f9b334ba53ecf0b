package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


/**
 * Stand-in backend paths of the vehicles: the company's vehicles and groups, positions, dispatch
 * tasks, one day's track, alarms, and the legacy group paths.
 */
class Fleet {

    static void register(final Backend b) {
        b.route("transport-vehicle/vehicle/list", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : vehicles(b, b.user(p))) {
                list.add(pick(v, "id", "number", "pass", "videoDeviceId", "lengthName", "typeName"));
            }
            return Freight.data(list);
        });
        b.route("transport-vehicle/vehicle/add", p -> {
            JSONObject user = b.user(p);
            Backend.need(p, "number");
            if (user.getIntValue("companyId") == 0) {
                throw new Backend.Fail(403, Backend.message("暂未认证，请先完成企业认证"));
            }
            JSONObject v = new JSONObject(true);
            v.put("id", String.valueOf(b.nextId("vehicles")));
            v.put("companyId", user.get("companyId"));
            v.put("number", p.get("number"));
            v.put("pass", 0);
            v.put("videoDeviceId", "");
            v.put("sim", "");
            v.put("lengthName", p.getOrDefault("lengthName", ""));
            v.put("typeName", p.getOrDefault("typeName", ""));
            v.put("groupId", "");
            b.table("vehicles").add(v);
            return Backend.done("添加成功，请等待审核");
        });
        b.route("transport-vehicle/vehiclevideo/track/vehiclegroups", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : groups(b, b.user(p))) {
                JSONObject o = pick(g, "id", "name");
                o.put("count", members(b, g.getString("id")).size());
                list.add(o);
            }
            return list;
        });
        b.route("transport-vehicle/vehicle/group/add", p -> {
            JSONObject user = b.user(p);
            Backend.need(p, "name");
            JSONObject g = new JSONObject(true);
            g.put("id", String.valueOf(b.nextId("groups")));
            g.put("companyId", user.get("companyId"));
            g.put("name", p.get("name"));
            b.table("groups").add(g);
            return Backend.done("添加成功");
        });
        b.route("transport-vehicle/vehicle/group/details", p -> {
            JSONObject g = group(b, b.user(p), p.get("vehicleGroupId"));
            JSONArray vehicles = new JSONArray();
            for (JSONObject v : members(b, g.getString("id"))) {
                JSONObject o = pick(v, "id", "number");
                o.put("carriage", name(v.getString("typeName")));
                o.put("length", name(v.getString("lengthName")));
                vehicles.add(o);
            }
            JSONObject r = pick(g, "id", "name");
            r.put("count", vehicles.size());
            r.put("vehicles", vehicles);
            return r;
        });
        b.route("transport-vehicle/vehicle/group/modify", p -> {
            Backend.need(p, "name");
            group(b, b.user(p), p.get("id")).put("name", p.get("name"));
            return Backend.done("修改成功");
        });
        b.route("transport-vehicle/vehicle/group/delete", p -> {
            JSONObject g = group(b, b.user(p), p.get("id"));
            for (JSONObject v : members(b, g.getString("id"))) {
                v.put("groupId", "");
            }
            b.table("groups").remove(g);
            return Backend.done("删除成功");
        });
        b.route("transport-vehicle/vehicle/echo", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : vehicles(b, b.user(p))) {
                if (v.getString("groupId").isEmpty()) {
                    list.add(pick(v, "id", "number"));
                }
            }
            return list;
        });
        b.route("transport-vehicle/vehicle/group/add/vehicle", p -> {
            JSONObject user = b.user(p);
            JSONObject g = group(b, user, p.get("vehicleGroupId"));
            for (String id : p.get("vehicleIds").split("/")) {
                vehicle(b, user, id).put("groupId", g.getString("id"));
            }
            return Backend.done("加入成功");
        });
        b.route("transport-vehicle/vehicle/group/delete/vehicle", p -> {
            JSONObject v = vehicle(b, b.user(p), p.get("vehicleId"));
            v.put("groupId", "");
            return Backend.done("移除成功");
        });
        b.route("vehicle/group/list", p -> {
            JSONObject r = Account.legacy("1", "查询成功");
            JSONArray lists = new JSONArray();
            for (JSONObject g : groups(b, Legacy.user(b, p))) {
                lists.add(pick(g, "id", "name"));
            }
            r.put("lists", lists);
            return r;
        });
        b.route("vehicle/group/set", p -> {
            JSONObject v = vehicle(b, Legacy.user(b, p), p.get("vehicleId"));
            v.put("groupId", "0".equals(p.get("groupId")) ? "" : p.get("groupId"));
            return Account.legacy("1", "分组已调整");
        });
        b.route("transport-vehicle/vehiclevideo/position/map/phone", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : vehicles(b, b.user(p))) {
                if ("0".equals(p.get("groupId")) || v.getString("groupId").equals(p.get("groupId"))) {
                    list.add(position(v));
                }
            }
            return list;
        });
        b.route("transport-vehicle/vehiclevideo/position/map/one", p ->
                new JSONArray().fluentAdd(position(vehicle(b, b.user(p), p.get("vehicleId")))));
        b.route("transport-dispatch/attend/my/vehicleId", p -> {
            b.user(p);
            JSONObject d = b.find("dispatches", "vehicleId", p.get("vehicleId"));
            return d == null ? "0" : d.getString("id");
        });
        b.route("transport-dispatch/dispatch/info", p -> {
            b.user(p);
            JSONObject d = b.find("dispatches", "id", p.get("id"));
            if (d == null) {
                throw new Backend.Fail(404, Backend.message("调度任务不存在"));
            }
            return d;
        });
        b.route("transport-vehicle/vehiclevideo/track/point", p -> {
            JSONObject v = vehicle(b, b.user(p), p.get("vehicleId"));
            JSONArray points = new JSONArray();
            String day = day(p.get("startDateString"));
            for (Object o : b.table("tracks")) {
                JSONObject t = (JSONObject) o;
                if (t.getString("vehicleId").equals(v.getString("id")) && t.getString("gPSTime").startsWith(day)) {
                    points.add(pick(t, "glatitude", "glongitude", "gPSTime", "speed", "direction"));
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("vehicleRoute", points);
            return r;
        });
        b.route("transport-vehicle/vehiclevideo/vehicle/alarm", p -> {
            b.user(p);
            JSONArray list = new JSONArray();
            String day = day(p.get("bTime"));
            for (Object o : b.table("alarms")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("sim").equals(p.get("terminalid")) && a.getString("warnType").equals(p.get("warnType"))
                        && a.getString("gPSTime").startsWith(day)) {
                    list.add(pick(a, "glatitude", "glongitude", "gPSTime"));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("count", list.size());
            data.put("list", list.toJSONString());
            JSONObject r = new JSONObject(true);
            r.put("resultCode", list.isEmpty() ? "1" : "0");
            r.put("data", data.toJSONString());
            return r;
        });
    }

    /** "2026-12-7" and "2026-12-07" as "2026-12-07". */
    static String day(String date) {
        String[] d = date.split("-");
        return String.format("%s-%02d-%02d", d[0], Integer.parseInt(d[1]), Integer.parseInt(d[2]));
    }

    static JSONObject position(JSONObject v) {
        JSONObject o = new JSONObject(true);
        o.put("id", v.getString("id"));
        o.put("number", v.getString("number"));
        o.put("deivceId", v.getString("videoDeviceId"));
        o.put("sim", v.getString("sim"));
        JSONObject at = v.getJSONObject("location");
        o.put("isLocation", at == null ? "false" : "true");
        if (at != null) {
            JSONObject location = new JSONObject(true);
            location.putAll(at);
            location.put("vehicleNo", v.getString("number"));
            o.put("location", location);
        }
        return o;
    }

    static JSONObject name(String name) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        return o;
    }

    static JSONObject pick(JSONObject row, String... fields) {
        JSONObject o = new JSONObject(true);
        for (String f : fields) {
            o.put(f, row.get(f));
        }
        return o;
    }

    static java.util.List<JSONObject> of(Backend b, String table, String field, Object value) {
        java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
        for (Object o : b.table(table)) {
            if (String.valueOf(((JSONObject) o).get(field)).equals(String.valueOf(value))) {
                rows.add((JSONObject) o);
            }
        }
        return rows;
    }

    static java.util.List<JSONObject> vehicles(Backend b, JSONObject user) {
        return of(b, "vehicles", "companyId", user.get("companyId"));
    }

    static java.util.List<JSONObject> groups(Backend b, JSONObject user) {
        return of(b, "groups", "companyId", user.get("companyId"));
    }

    static java.util.List<JSONObject> members(Backend b, String groupId) {
        return of(b, "vehicles", "groupId", groupId);
    }

    static JSONObject vehicle(Backend b, JSONObject user, String id) {
        for (JSONObject v : vehicles(b, user)) {
            if (v.getString("id").equals(id)) {
                return v;
            }
        }
        throw new Backend.Fail(404, Backend.message("车辆不存在"));
    }

    static JSONObject group(Backend b, JSONObject user, String id) {
        for (JSONObject g : groups(b, user)) {
            if (g.getString("id").equals(id)) {
                return g;
            }
        }
        throw new Backend.Fail(404, Backend.message("分组不存在"));
    }
}
