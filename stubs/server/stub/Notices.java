/*
 * Registers the notice, message and sign paths. Notices are listed by the caller's id, and
 * notice() throws 404 for another user's notice, so get and remove reach only the owner's notices.
 * Reading a notice sets readed to "true", which the unread count then skips. Accepting a sign with
 * pass "1" removes it and adds a joined record; any other value only removes it.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in backend paths of the notices (with a type; read or not), the system messages and the
 * stations' sign applications.
 */
class Notices {

    static void register(final Backend b) {
        b.route("transport-system/notice/list", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject n : Fleet.of(b, "notices", "userId", b.user(p).get("id"))) {
                list.add(Fleet.pick(n, "id", "type", "title", "createTime", "readed"));
            }
            return list;
        });
        b.route("transport-system/notice/unreaded/sum", p -> {
            int unread = 0;
            for (JSONObject n : Fleet.of(b, "notices", "userId", b.user(p).get("id"))) {
                unread += "true".equals(n.getString("readed")) ? 0 : 1;
            }
            return String.valueOf(unread);
        });
        b.route("transport-system/notice/get/one", p -> {
            JSONObject n = notice(b, b.user(p), p.get("id"));
            n.put("readed", "true");
            JSONObject r = new JSONObject(true);
            r.put("data", Fleet.pick(n, "type", "title", "createTime", "content"));
            return r;
        });
        b.route("transport-system/notice/remove", p -> {
            b.table("notices").remove(notice(b, b.user(p), p.get("id")));
            return Backend.done("删除成功");
        });
        b.route("transport-system/message/list", p -> {
            b.user(p);
            JSONArray list = new JSONArray();
            for (Object o : b.table("messages")) {
                list.add(Fleet.pick((JSONObject) o, "id", "title", "createTime"));
            }
            return Freight.data(Freight.page(list, p));
        });
        b.route("transport-system/message/info", p -> {
            b.user(p);
            JSONObject m = b.find("messages", "id", p.get("id"));
            if (m == null) {
                throw new Backend.Fail(404, Backend.message("消息不存在"));
            }
            return Fleet.pick(m, "title", "createTime", "content");
        });
        b.route("transport-delivery/sign/list", p -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : Fleet.of(b, "signs", "companyId", b.user(p).get("companyId"))) {
                list.add(Fleet.pick(s, "id", "vehicleId", "vehicleName", "applyCompanyId", "applyCompanyName", "createTime"));
            }
            return list;
        });
        b.route("transport-delivery/sign/modify", p -> {
            JSONObject user = b.user(p);
            JSONObject s = b.find("signs", "id", p.get("id"));
            if (s == null || !s.getString("companyId").equals(user.getString("companyId"))) {
                throw new Backend.Fail(404, Backend.message("申请不存在"));
            }
            b.table("signs").remove(s);
            if ("1".equals(p.get("pass"))) {
                JSONObject joined = new JSONObject(true);
                joined.put("id", String.valueOf(b.nextId("joined")));
                joined.put("vehicleId", s.getString("vehicleId"));
                joined.put("stationId", s.getString("applyCompanyId"));
                b.table("joined").add(joined);
                return Backend.done("已同意加入货站");
            }
            return Backend.done("已拒绝");
        });
    }

    static JSONObject notice(Backend b, JSONObject user, String id) {
        JSONObject n = b.find("notices", "id", id);
        if (n == null || !n.getString("userId").equals(user.getString("id"))) {
            throw new Backend.Fail(404, Backend.message("消息不存在"));
        }
        return n;
    }
}
