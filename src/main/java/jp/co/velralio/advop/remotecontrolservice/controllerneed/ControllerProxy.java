/*
 * Sends answers for preference export and import requests and messages through a CatsClient, one
 * method per kind of answer. Each method builds a new client with the argument 25000, logs the
 * call, and tries its notification up to REQUEST_RETRY_COUNT_MAX times, stopping at the first
 * attempt that returns without an IOException. An IOException is only logged; no method returns a
 * status, so a caller cannot tell whether an answer arrived. Result codes go out as decimal
 * strings.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import android.util.Log;

import java.io.IOException;

import jp.co.velralio.advop.cats.CatsClient;
import jp.co.velralio.advop.cats.resources.PrefsExportMsg;
import jp.co.velralio.advop.cats.resources.PrefsExportRequest;
import jp.co.velralio.advop.cats.resources.PrefsImportMsg;
import jp.co.velralio.advop.cats.resources.PrefsImportRequest;

public class ControllerProxy {
	private static final String TAG = "RemoteControlService:CTL";
	/**
	 * Each loop counts i from 1 to this value inclusive, so every notification is tried at most
	 * twice.
	 */
	private final int REQUEST_RETRY_COUNT_MAX = 2;

	public static final int IMPORT_RESULT = 1;
	public static final int IMPORT_NONE = 0;

	/**
	 * The codes are not contiguous (10, then 20, 21 and 24), so the wire value must come from
	 * getValue(), not ordinal().
	 */
	public enum ExecResult {
		SUCCESS(0),
		BUSY(1),
		INVALID_REQUEST(2),
		INVALID_OUTPUT_DST(3),
		INVALID_OUTPUT_DIR(4),
		INVALID_LANGUAGE(5),
		INVALID_OPTION(6),
		MODULE_ERROR(7),
		DISK_FULL(8),
		DEVICE_ERROR(9),
		LOG_ERROR(10),
		PART_FAILED(20),
		INVALID_FILE(21),
		VER_DISAGREEMENT(24);

		private final int mValue;

		ExecResult(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	//Export
	public ControllerProxy(){
	}

	/**
	 * The same current value fills both count fields: current 5 is sent as 5 and 5.
	 */
	public void sendGetResourceAns(ExecResult result,int current,PrefsExportRequest request){
		CatsClient client = new CatsClient(25000);
		for (int i = 1; i<= REQUEST_RETRY_COUNT_MAX; i++){
			// This log sits inside the loop, so a retry logs the call again, unlike the other
			// methods.
			Log.i(TAG,"[CtlPrx]sendGetResourceAns " + result + "/" + current);
			try {
				client.notifyExportRequestResult(
						request.getModuleId(),
						request.getRequestId(),
						request.getRequestKind(),
						Integer.toString(result.getValue()),
						current,
						current);
				// Leaving on the first success keeps a delivered answer from being sent a second
				// time.
				break;
			} catch (IOException e) {
				Log.e(TAG,"[CtlPrx]  send err: " + e.getMessage());
			}
		}
	}

	/**
	 * Here result is a plain int rather than an ExecResult; it is sent as its decimal string, so 3
	 * goes out as "3".
	 */
	public void sendStartExportAns(int result,int current,PrefsExportMsg message){
		CatsClient client = new CatsClient(25000);
		Log.i(TAG,"[CtlPrx]sendStartExportAns " + result + "/" + current);
		for (int i = 1; i<= REQUEST_RETRY_COUNT_MAX; i++){
			try {
				client.notifyExportMessageResult(
						Integer.toString(message.getMsgKind()),
						message.getModuleID(),
						message.getReqKind(),
						current,
						Integer.toString(result));
				break;
			} catch (IOException e) {
				Log.e(TAG,"[CtlPrx]  send err: " + e.getMessage());
			}
		}
	}

	/**
	 * The finish answer always sends 0 as the count and "1" as the result, whatever happened
	 * during the export.
	 */
	public void sendFinishExportAns(PrefsExportMsg message){
		CatsClient client = new CatsClient(25000);
		Log.i(TAG,"[CtlPrx]sendFinishExportAns");
		for (int i = 1; i<= REQUEST_RETRY_COUNT_MAX; i++){
			try {
				client.notifyExportMessageResult(
						Integer.toString(message.getMsgKind()),
						message.getModuleID(),
						message.getReqKind(),
						0,
						Integer.toString(1));
				break;
			} catch (IOException e) {
				Log.e(TAG,"[CtlPrx]  send err: " + e.getMessage());
			}
		}
	}

	public void sendExecuteExportAns(ExecResult result,int size,int current,PrefsExportRequest request){
		CatsClient client = new CatsClient(25000);
		Log.i(TAG,"[CtlPrx]sendExecuteExportAns " + result + "/" + size + "/" + current);
		for (int i = 1; i<= REQUEST_RETRY_COUNT_MAX; i++){
			try {
				client.notifyExportRequestResult(
						request.getModuleId(),
						request.getRequestId(),
						request.getRequestKind(),
						Integer.toString(result.getValue()),
						size,
						current);
				break;
			} catch (IOException e) {
				Log.e(TAG,"[CtlPrx]  send err: " + e.getMessage());
			}
		}
	}

	//Import

	public void sendStartImportAns(int result,PrefsImportMsg message){
		// The start and finish import answers send the same fields; which message they answer
		// follows only from the message's own kind and module.
		CatsClient client = new CatsClient(25000);
		Log.i(TAG,"[CtlPrx]sendStartImportAns " + result);
		for (int i = 1; i<= REQUEST_RETRY_COUNT_MAX; i++){
			try {
				client.notifyImportMsgResult(
						Integer.toString(message.getMsgKind()),
						message.getModuleID(),
						message.getRequestKind(),
						Integer.toString(result));
				break;
			} catch (IOException e) {
				Log.e(TAG,"[CtlPrx]  send err: " + e.getMessage());
			}
		}
	}

	public void sendFinishImportAns(int result,PrefsImportMsg message){
		CatsClient client = new CatsClient(25000);
		Log.i(TAG,"[CtlPrx]sendFinishImportAns " + result);
		for (int i = 1; i<=REQUEST_RETRY_COUNT_MAX; i++){
			try {
				client.notifyImportMsgResult(
						Integer.toString(message.getMsgKind()),
						message.getModuleID(),
						message.getRequestKind(),
						Integer.toString(result));
				break;
			} catch (IOException e) {
				Log.e(TAG,"[CtlPrx]  send err: " + e.getMessage());
			}
		}
	}

	/**
	 * Unlike sendGetResourceAns, size and current are passed as given.
	 */
	public void sendExecuteImportAns(ExecResult result,int size,int current,PrefsImportRequest request){
		CatsClient client = new CatsClient(25000);
		Log.i(TAG,"[CtlPrx]sendExecuteImportAns " + result + "/" + size + "/" + current);
		for (int i = 1; i<= REQUEST_RETRY_COUNT_MAX; i++){
			try {
				client.notifyImportRequestResult(
						request.getModuleId(),
						request.getRequestId(),
						request.getRequestKind(),
						Integer.toString(result.getValue()),
						size,
						current
						);
				break;
			} catch (IOException e) {
				Log.e(TAG,"[CtlPrx]  send err: " + e.getMessage());
			}
		}
	}
}
