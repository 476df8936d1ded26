/*
 * Stand-in for Bmob's BmobUser (the Bmob user service can't be had here): users kept in the
 * "_User" table of the stand-in store. signUp needs a name and a password, and a name not taken;
 * signUp and login keep the user's objectId in the files folder as the logged-in user, which
 * getCurrentUser reads back, without the password.
 */
package cn.bmob.v3;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;

import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {
    private static final String CURRENT_USER = "currentUser";

    private String username;
    private String password;
    private String email;
    private Boolean emailVerified;
    private String sessionToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    public String getTableName() {
        return "_User";
    }

    /**
     * Neither signUp nor login here fills sessionToken, which Bmob's SDK sets from its server's
     * reply.
     */
    public void signUp(final Context context, final SaveListener listener) {
        if (!BmobStore.isOnline(context)) {
            BmobStore.fail(listener, BmobStore.NO_NETWORK, "network unavailable");
        } else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            BmobStore.fail(listener, 304, "username or password is empty");
        } else if (findByName(context) != null) {
            BmobStore.fail(listener, 202, "username '" + username + "' already taken");
        } else {
            save(context, null);
            BmobStore.writeText(context, CURRENT_USER, getObjectId());
            BmobStore.succeed(listener);
        }
    }

    public void login(Context context, SaveListener listener) {
        if (!BmobStore.isOnline(context)) {
            BmobStore.fail(listener, BmobStore.NO_NETWORK, "network unavailable");
            return;
        }
        JSONObject row = findByName(context);
        if (row == null || password == null || !password.equals(row.optString("password"))) {
            BmobStore.fail(listener, 101, "username or password incorrect");
            return;
        }
        setObjectId(row.optString("objectId"));
        BmobStore.writeText(context, CURRENT_USER, getObjectId());
        BmobStore.succeed(listener);
    }

    private JSONObject findByName(Context context) {
        for (JSONObject row : BmobStore.rows(context, getTableName())) {
            if (row.optString("username").equals(username)) {
                return row;
            }
        }
        return null;
    }

    public static <T> T getCurrentUser(Context context, Class<T> type) {
        String objectId = BmobStore.readText(context, CURRENT_USER);
        JSONObject row = objectId == null ? null
                : BmobStore.findRow(BmobStore.rows(context, "_User"), objectId);
        return row == null ? null : BmobStore.fromRow(context, row, type, new ArrayList<String>());
    }
}
