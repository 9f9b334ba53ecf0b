package stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in backend paths of the legacy API: no service prefix, the user named by userId, replies
 * {result, msg, ...} with result "1" for success.
 */
class Legacy {

    static void register(final Backend b) {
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
