/*
 * Answers the settings2 broadcasts from one in-memory boolean, and for a locale request changes
 * only this JVM's default Locale, not a device's.
 */
package standin;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * Stand-in of the device's settings apps: settings2's sleep suppression (the device's
 * always-connection setting; setting settings.suppress_sleep) and the system locale.
 */
public class Settings extends Device {
    private static final String SETTINGS2 = "jp.co.velralio.advop.settings2.";
    private static final String SET_LOCALE = "com.android.settings.SET_LOCALE";

    public boolean suppressSleep = Boolean.getBoolean("settings.suppress_sleep");

    public Settings(Context context) {
        super("settings");
        register(context, SETTINGS2 + "GET_SUPPRESS_SLEEP", SETTINGS2 + "SET_SUPPRESS_SLEEP", SET_LOCALE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case SETTINGS2 + "GET_SUPPRESS_SLEEP":
                getResultExtras(true).putBoolean("ENABLE", suppressSleep);
                say("suppress sleep asked: " + suppressSleep);
                break;
            case SETTINGS2 + "SET_SUPPRESS_SLEEP":
                suppressSleep = intent.getBooleanExtra("ENABLE", false);
                setResultCode(0);
                say("suppress sleep set: " + suppressSleep);
                break;
            default:
                Locale locale = (Locale) intent.getSerializableExtra("LOCALE");
                Locale.setDefault(locale);
                setResultCode(0);
                say("locale set: " + locale);
        }
    }
}
