/*
 * Relays remote install and firmware-update broadcasts to RfuService by starting it with the
 * incoming string extras copied over. Only the firmware branch adds an "action" extra set to
 * ACTION_FIRM_UPDATE. The install branch sends the file and package name with no such marker.
 */
package jp.co.velralio.advop.remotecontrolservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.service.RfuService;

public class RfuReceiver extends BroadcastReceiver {
	private static final String TAG = "RemoteControlService:" + RfuReceiver.class.getSimpleName();
	// actions
	public static final String ACTION_INSTALL = "jp.co.velralio.advop.rfuservice.REMORTE_INSTALL";
	public static final String ACTION_FIRM_UPDATE = "jp.co.velralio.advop.rfuservice.REMORTE_FIRM_UPDATE";
	// action parameters
	public static final String INSTALL_FILENAME = "file_name";
	public static final String INSTALL_PACKAGENAME = "package_name";
	public static final String UPDATE_FILEPATH = "file_path";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both checks are separate ifs rather than else-if, but the two action strings differ, so
		// at most one branch runs for a given intent.
		if (intent.getAction().equals(ACTION_INSTALL) == true) {// ACTION_INSTALL
			Log.v(TAG,"receive ACTION_INSTALL " +
					INSTALL_FILENAME + ":" + intent.getStringExtra(INSTALL_FILENAME) +
					" " +
					INSTALL_PACKAGENAME + ":" + intent.getStringExtra(INSTALL_PACKAGENAME));
			Intent send_intent = new Intent(context,RfuService.class);
			// Extras missing from the incoming intent are read as null and forwarded as null.
			send_intent.putExtra(INSTALL_FILENAME, intent.getStringExtra(INSTALL_FILENAME));
			send_intent.putExtra(INSTALL_PACKAGENAME, intent.getStringExtra(INSTALL_PACKAGENAME));
			context.startService(send_intent);
		}

		if (intent.getAction().equals(ACTION_FIRM_UPDATE) == true) {// ACTION_FIRM_UPDATE
			Log.v(TAG,"receive ACTION_FIRM_UPDATE " +
					UPDATE_FILEPATH + ":" + intent.getStringExtra(UPDATE_FILEPATH));
			Intent send_intent = new Intent(context,RfuService.class);
			// This key is a string literal rather than a constant of this class, so the receiving
			// side must use the same spelling.
			send_intent.putExtra("action", RfuReceiver.ACTION_FIRM_UPDATE);
			send_intent.putExtra(UPDATE_FILEPATH, intent.getStringExtra(UPDATE_FILEPATH));
			context.startService(send_intent);
		}
	}
}
