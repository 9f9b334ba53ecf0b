/*
 * Registers the account routes on the backend. Each handler reads request parameters and works on
 * the shared in-memory store. It returns a JSON object, a string or bytes, or throws Fail for an
 * error status. Log-in issues a token that later calls resolve through b.user. Registration needs
 * the code the SMS route stored for that phone, and the company apply route moves an auth state
 * from "0" to "-1".
 */
package stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in backend paths of the account: version, log-in and log-out, profile, SMS code and
 * registration, password change (legacy), company verification, the update package.
 */
class Account {

    static void register(final Backend b) {
        b.route("transport-system/system/version/shipper", p -> b.store.getJSONObject("version").getJSONObject("shipper"));
        b.route("transport-system/system/version/android", p -> b.store.getJSONObject("version").getString("android"));
        b.route("download/shipper.apk", p -> {
            int size = b.store.getJSONObject("version").getIntValue("packageSize");
            if (size == 0) {
                throw new Backend.Fail(404, Backend.message("没有安装包"));
            }
            byte[] apk = new byte[size];
            new Random(13).nextBytes(apk);
            return apk;
        });
        b.route("oauth/oauth/token", p -> {
            JSONObject user = b.find("users", "username", p.get("username"));
            if (user == null) {
                throw new Backend.Fail(401, error("unauthorized"));
            }
            if (!user.getString("password").equals(p.get("password"))) {
                throw new Backend.Fail(400, error("invalid_grant"));
            }
            JSONObject token = new JSONObject(true);
            token.put("access_token", b.token(user.getString("username")));
            token.put("token_type", "bearer");
            token.put("expires_in", 43199);
            token.put("scope", p.get("scope"));
            return token;
        });
        b.route("oauth/remove", p -> {
            b.user(p);
            b.tokens.remove(p.get("access_token"));
            return Backend.done("已注销");
        });
        b.route("transport-user/users/info", p -> profile(b.user(p)));
        b.route("transport-system/sms/register", p -> {
            Backend.need(p, "sim");
            String code = String.format("%06d", new Random().nextInt(1000000));
            b.smsCodes.put(p.get("sim"), code);
            System.out.println("SMS to " + p.get("sim") + ": 验证码 " + code);
            return Backend.message("验证码已发送");
        });
        b.route("transport-user/users/register", p -> {
            Backend.need(p, "phone", "password");
            if (!p.get("code").equals(b.smsCodes.get(p.get("phone")))) {
                throw new Backend.Fail(400, Backend.message("验证码错误"));
            }
            if (b.find("users", "username", p.get("phone")) != null) {
                throw new Backend.Fail(400, Backend.message("该手机号已注册"));
            }
            JSONObject user = new JSONObject(true);
            user.put("id", b.nextId("users"));
            user.put("uuid", UUID.randomUUID().toString());
            user.put("username", p.get("phone"));
            user.put("password", p.get("password"));
            user.put("realname", p.get("phone"));
            user.put("phone", p.get("phone"));
            user.put("companyId", 0);
            user.put("companyName", "");
            user.put("auth", JSONObject.parseObject("{\"owner\":\"0\",\"shipper\":\"0\",\"station\":\"0\"}"));
            b.table("users").add(user);
            b.smsCodes.remove(p.get("phone"));
            return Backend.message("注册成功");
        });
        b.route("updatePassword", p -> {
            JSONObject user = b.find("users", "id", p.get("userId"));
            if (user == null || !user.getString("password").equals(p.get("oldPassword"))) {
                return legacy("0", user == null ? "用户不存在" : "原密码错误");
            }
            user.put("password", p.get("newPassword"));
            return legacy("1", "密码修改成功，请重新登录");
        });
        b.route("transport-user/companies/auth", p -> {
            JSONObject data = new JSONObject(true);
            data.put("data", b.user(p).getJSONObject("auth"));
            return data;
        });
        b.route("transport-user/companies/apply", p -> {
            JSONObject auth = b.user(p).getJSONObject("auth");
            Backend.need(p, "type", "name", "number", "phone");
            String state = auth.getString(p.get("type"));
            if (state == null || !state.equals("0")) {
                throw new Backend.Fail(400, Backend.message("-1".equals(state) ? "申请审核中" : "已认证"));
            }
            auth.put(p.get("type"), "-1");
            return Backend.done("申请已提交，请等待审核");
        });
    }

    static JSONObject profile(JSONObject user) {
        JSONObject o = new JSONObject(true);
        for (String f : new String[]{"id", "uuid", "username", "realname", "phone", "companyId", "companyName"}) {
            o.put(f, user.get(f));
        }
        return o;
    }

    static JSONObject error(String error) {
        JSONObject o = new JSONObject(true);
        o.put("error", error);
        return o;
    }

    /** {result, msg} of the legacy paths. */
    static JSONObject legacy(String result, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        o.put("msg", msg);
        return o;
    }
}
