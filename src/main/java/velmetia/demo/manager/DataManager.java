/*
 * Stores the current user as one JSON string under the key "current" in the "user" preferences.
 * Each read parses it back with fastjson, so every call builds a fresh User and nothing is cached
 * in memory. Saving writes asynchronously with apply.
 */
package velmetia.demo.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import velmetia.demo.application.DemoApplication;
import velmetia.demo.model.User;

/**
 * Keeps the current user in preferences.
 */
public class DataManager {
    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return DemoApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public User getCurrentUser() {
        String json = preferences().getString("current", null);
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    /** null forgets the current user. */
    public void saveCurrentUser(User user) {
        preferences().edit().putString("current", user == null ? null : JSON.toJSONString(user)).apply();
    }

    public boolean isCurrentUser(long userId) {
        User user = getCurrentUser();
        // With no saved user this is false; for example, isCurrentUser(5) with nothing stored
        // gives false.
        return user != null && user.getId() == userId;
    }
}
