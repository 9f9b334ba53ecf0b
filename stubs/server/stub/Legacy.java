/*
 * Registers the legacy paths on the Backend. Each path finds its user by userId through user(),
 * which throws Backend.Fail with status 200 and a result "0" body, so a missing user still comes
 * back as a legacy reply. station/list pages by id: it returns at most 25 stations whose id is
 * above lastId, along with the last returned id as the next lastId. apply looks up the station and
 * the vehicle and then records a join or sign application in stationApplies.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in backend paths of the legacy API: no service prefix, the user named by userId, replies
 * {result, msg, ...} with result "1" for success.
 */
class Legacy {

    static void register(final Backend b) {
        b.route("vehicle/list", p -> lists(vehicles(b, user(b, p), "id", "number")));
        b.route("vehicle/my/info", p -> {
            JSONObject user = user(b, p);
            JSONObject v = Fleet.vehicle(b, user, p.get("vehicleId"));
            JSONObject vehicle = Fleet.pick(v, "id", "number", "videoDeviceId", "seat", "routes", "createDatetime");
            vehicle.put("pass", v.getString("pass"));
            vehicle.put("brand", v.getString("typeName"));
            vehicle.put("weight", v.getString("lengthName"));
            JSONObject group = b.find("groups", "id", v.getString("groupId"));
            vehicle.put("group", group == null ? "无分组" : group.getString("name"));
            vehicle.put("signCount", String.valueOf(Fleet.of(b, "joined", "vehicleId", v.getString("id")).size()));
            JSONObject r = Account.legacy("1", "查询成功");
            r.put("vehicle", vehicle);
            return r;
        });
        b.route("vehicle/my/signList", p -> {
            user(b, p);
            JSONArray lists = new JSONArray();
            for (JSONObject j : Fleet.of(b, "joined", "vehicleId", p.get("vehicleId"))) {
                JSONObject o = new JSONObject(true);
                o.put("id", j.getString("id"));
                o.put("station", b.find("stations", "id", j.getString("stationId")).getString("name"));
                lists.add(o);
            }
            return lists(lists);
        });
        b.route("station/sign/delete", p -> {
            user(b, p);
            JSONObject j = b.find("joined", "id", p.get("signId"));
            if (j == null) {
                return Account.legacy("0", "未加入该货站");
            }
            b.table("joined").remove(j);
            return Account.legacy("1", "已解除货站");
        });
        b.route("vehicle/my/maps", p -> {
            JSONArray lists = new JSONArray();
            for (JSONObject v : Fleet.vehicles(b, user(b, p))) {
                JSONObject at = v.getJSONObject("location");
                if (at != null) {
                    JSONObject o = Fleet.pick(at, "latitude", "longitude", "speed", "direction");
                    o.put("vehicleNo", v.getString("number"));
                    lists.add(o);
                }
            }
            return lists(lists);
        });
        b.route("station/info", p -> {
            user(b, p);
            JSONObject s = b.find("stations", "id", p.get("stationId"));
            if (s == null) {
                return Account.legacy("0", "货站不存在");
            }
            JSONObject r = Account.legacy("1", "查询成功");
            r.putAll(Fleet.pick(s, "id", "phone", "deliveryCount", "orderCount", "datetime"));
            r.put("name", s.getString("manager"));
            r.put("organization", s.getString("name"));
            r.put("place", s.getString("address"));
            return r;
        });
        b.route("station/list", p -> {
            user(b, p);
            JSONArray lists = new JSONArray();
            String lastId = p.getOrDefault("lastId", "");
            int after = lastId.isEmpty() ? 0 : Integer.parseInt(lastId);
            for (Object o : b.table("stations")) {
                JSONObject s = (JSONObject) o;
                if (s.getIntValue("id") > after && lists.size() < 25) {
                    lists.add(Fleet.pick(s, "id", "name", "address", "deliveryCount"));
                }
            }
            JSONObject r = lists(lists);
            r.put("lastId", lists.isEmpty() ? lastId : lists.getJSONObject(lists.size() - 1).getString("id"));
            return r;
        });
        b.route("station/my/apply", p -> apply(b, p, p.get("stationId"), "join", "申请已提交，请等待货站审核"));
        b.route("station/sign/apply", p -> apply(b, p, p.get("stationId"), "sign", "签约申请已提交"));
        b.route("station/apply", p -> {
            JSONObject s = b.find("stations", "code", p.get("code"));
            return s == null ? Account.legacy("0", "货站编号不存在") : apply(b, p, s.getString("id"), "join", "申请已提交，请等待货站审核");
        });
    }

    /** A vehicle's application to a station, of a kind. */
    static JSONObject apply(Backend b, Map<String, String> p, String stationId, String kind, String msg) {
        JSONObject user = user(b, p);
        if (b.find("stations", "id", stationId) == null) {
            return Account.legacy("0", "货站不存在");
        }
        Fleet.vehicle(b, user, p.get("vehicleId"));
        JSONObject a = new JSONObject(true);
        a.put("stationId", stationId);
        a.put("vehicleId", p.get("vehicleId"));
        a.put("kind", kind);
        b.table("stationApplies").add(a);
        return Account.legacy("1", msg);
    }

    static JSONArray vehicles(Backend b, JSONObject user, String... fields) {
        JSONArray list = new JSONArray();
        for (JSONObject v : Fleet.vehicles(b, user)) {
            list.add(Fleet.pick(v, fields));
        }
        return list;
    }

    static JSONObject lists(JSONArray lists) {
        JSONObject r = Account.legacy("1", "查询成功");
        r.put("lists", lists);
        return r;
    }

    /** The user named by userId, or a {result "0"} reply. */
    static JSONObject user(Backend b, Map<String, String> p) {
        JSONObject user = b.find("users", "id", p.get("userId"));
        if (user == null) {
            throw new Backend.Fail(200, Account.legacy("0", "用户不存在，请重新登录"));
        }
        return user;
    }
}
