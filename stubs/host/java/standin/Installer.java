package standin;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the device's installer app: remote install, firmware update and the query of the last update's result.
 * Setting: installer.error (the error code it fails with; 0, the default, succeeds).
 */
public class Installer extends Device {
    private static final String PREFIX = "jp.co.velralio.advop.installer.";

    public int error = Integer.getInteger("installer.error", 0);
    public final List<String> installed = new ArrayList<>();
    /** The firmware file last updated from, or null. */
    public String firmware;
    /** result and error_code of the last firmware update; none yet: failed, -1. */
    public int[] lastUpdate = {0, -1};

    public Installer(Context context) {
        super("installer");
        register(context, PREFIX + "REMORTE_INSTALL", PREFIX + "REMORTE_FIRM_UPDATE", PREFIX + "GET_FIRM_UPDATE_RETRUN");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().substring(PREFIX.length());
        int[] answer = {error == 0 ? 1 : 0, error};
        switch (action) {
            case "REMORTE_INSTALL":
                String pkg = intent.getStringExtra("package_name");
                if (error == 0) {
                    installed.add(pkg);
                }
                say("install " + intent.getStringExtra("file_name") + " as " + pkg + ": error " + error);
                break;
            case "REMORTE_FIRM_UPDATE":
                firmware = intent.getStringExtra("file_path");
                lastUpdate = answer;
                say("firmware update from " + firmware + ": error " + error);
                break;
            default:
                answer = lastUpdate;
                say("last firmware update asked: result " + answer[0] + ", error " + answer[1]);
                action = "FIRM_UPDATE_NOTIFY";
        }
        context.sendBroadcast(new Intent(PREFIX + action + "_RETURN").putExtra("result", answer[0]).putExtra("error_code", answer[1]));
    }
}
