package standin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in of the device's monitor app: the controller's storage, and the HDD power-on and
 * reboot requests. Settings: monitor.hdd, monitor.ramdisk (available or not).
 */
public class Monitor extends Device {
    private static final String PREFIX = "jp.co.velralio.advop.monitorservice.";

    public boolean hdd = Boolean.parseBoolean(System.getProperty("monitor.hdd", "true"));
    public boolean ramdisk = Boolean.getBoolean("monitor.ramdisk");

    /** The monitor whose settings this receiver answers with. */
    private final Monitor owner;

    public Monitor(Context context) {
        super("monitor");
        owner = this;
        register(context, PREFIX + "GET_CTL_HDD_AVAILABILITY", PREFIX + "POWER_ON_HDD", PREFIX + "REBOOT_INFO");
        // The app asks both at once; under Robolectric one receiver holds one ordered broadcast at a time.
        new Monitor(this).register(context, PREFIX + "GET_CTL_RAMDISK_AVAILABILITY");
    }

    private Monitor(Monitor owner) {
        super("monitor");
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().substring(PREFIX.length());
        switch (action) {
            case "GET_CTL_HDD_AVAILABILITY":
            case "GET_CTL_RAMDISK_AVAILABILITY":
                boolean available = action.contains("HDD") ? owner.hdd : owner.ramdisk;
                getResultExtras(true).putBoolean("is_available", available);
                say(action.toLowerCase() + ": " + available);
                break;
            case "POWER_ON_HDD":
                say("hdd powered on for " + intent.getStringExtra("REQUEST_APPLI_NAME"));
                break;
            default:
                say("reboot asked by " + intent.getStringExtra("APP_NAME") + ", type " + intent.getIntExtra("REBOOT_TYPE", 0));
        }
    }
}
