package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the device's auth app: its authentication setting, its users, and the login on
 * the panel. Settings: auth.limit (limit_func_sys: 0x1 machine admin, 0x10 user authentication),
 * auth.users (id:password:admin|user,...), auth.service (service code), auth.others (someone else
 * is logged in on the panel).
 */
public class Auth extends Device {
    private static final String PREFIX = "jp.co.velralio.advop.auth.";

    public int limit = Integer.decode(System.getProperty("auth.limit", "0"));
    public final Map<String, String[]> users = new HashMap<>();
    public String service = System.getProperty("auth.service", "123456");
    public boolean others = Boolean.getBoolean("auth.others");
    /** The role of the user logged in now, or null. */
    public String loggedIn;

    public Auth(Context context) {
        super("auth");
        for (String user : System.getProperty("auth.users", "admin:password:admin,user:password:user").split(",")) {
            String[] parts = user.split(":");
            users.put(parts[0], new String[] {parts[1], parts[2]});
        }
        register(context, PREFIX + "CER_SETTING_ASK", PREFIX + "CER_STATE_ASK", PREFIX + "REQUEST_LOGIN",
                PREFIX + "REQUEST_LOGOUT", PREFIX + "SP_MODE_LOGIN", PREFIX + "SP_MODE_LOGOUT");
        context.sendStickyBroadcast(new Intent(PREFIX + "CER_SETTING_SYS").putExtra("limit_func_sys", limit));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().substring(PREFIX.length());
        Bundle result = getResultExtras(true);
        switch (action) {
            case "CER_SETTING_ASK":
                result.putInt("limit_func_sys", limit);
                say("setting asked: limit_func_sys=" + limit);
                break;
            case "CER_STATE_ASK":
                int state = "admin".equals(loggedIn) || "service".equals(loggedIn) ? 0 : loggedIn != null ? limit & 0x0f : limit;
                result.putBoolean("result", true);
                result.putInt("ticket_info_exist", loggedIn != null || others ? 1 : 0);
                result.putInt("limit_func_sys", state);
                say("state asked: logged in " + loggedIn + ", limit_func_sys=" + state);
                break;
            case "REQUEST_LOGIN":
                String id = intent.getStringExtra("user_id");
                String[] user = users.get(id);
                boolean ok = user != null && user[0].equals(intent.getStringExtra("password"));
                loggedIn = ok ? user[1] : null;
                say("login " + id + ": " + ok);
                context.sendBroadcast(new Intent(PREFIX + "LOGIN_RESULT").putExtra("result", ok));
                break;
            case "SP_MODE_LOGIN":
                byte[] code = intent.getByteArrayExtra("key_code");
                StringBuilder digits = new StringBuilder();
                for (int i = 1; code != null && i <= 6 && i < code.length; i++) {
                    digits.append(code[i]);
                }
                boolean service = digits.toString().equals(this.service);
                loggedIn = service ? "service" : null;
                say("service login " + digits + ": " + service);
                context.sendBroadcast(new Intent(PREFIX + "SP_MODE_LOGIN_RESULT").putExtra("result", service));
                break;
            default:
                say(action.toLowerCase() + " of " + loggedIn);
                loggedIn = null;
                context.sendBroadcast(new Intent(PREFIX + action.replace("REQUEST_", "") + "_RESULT").putExtra("result", true));
        }
    }
}
