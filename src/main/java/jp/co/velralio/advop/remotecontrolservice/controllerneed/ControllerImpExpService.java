/*
 * Runs settings import and export requests that arrive as service start intents, and shows or
 * removes transparent banner windows at the top and bottom of the display. onStartCommand accepts
 * two groups of action: resource actions carrying a serialized HashMap extra, and Utils actions
 * whose intent itself is the payload. Each request goes to an ImpExpPrepareThread, which waits for
 * HddAccess to report the disk available and then posts an ImpExpThread to the handler, so the
 * PreferenceManager calls and mask window changes run on the thread that created the service. The
 * started flag, the WindowManager and both mask views live in RemoteControlServiceApplication, so
 * they outlast one service instance.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.HashMap;

import jp.co.velralio.advop.cats.resources.PrefsExportMsg;
import jp.co.velralio.advop.cats.resources.PrefsExportRequest;
import jp.co.velralio.advop.cats.resources.PrefsImportMsg;
import jp.co.velralio.advop.cats.resources.PrefsImportRequest;
import jp.co.velralio.advop.remotecontrolservice.app.RemoteControlServiceApplication;

/**
 * Service for executing Import/Export.
 * @see android.app.Service
 */
public class ControllerImpExpService extends Service {

    /**
     * Delegate action for receiving from an Application.
     */
    public static final String DID_CHANGE_RESOURCE_PREFS_IMPORT_MSG =
        "jp.co.velralio.advop.monitorservice.DID_CHANGE_RESOURCE.PrefsImportMsg";

    /**
     * These four resource actions all carry their payload under INTENT_EXTRA_KEY_RESOURCE_OBJECT
     * as a serialized HashMap.
     */
    public static final String DID_CHANGE_RESOURCE_PREFS_IMPORT_REQUEST =
        "jp.co.velralio.advop.monitorservice.DID_CHANGE_RESOURCE.PrefsImportRequest";

    public static final String DID_CHANGE_RESOURCE_PREFS_EXPORT_MSG =
        "jp.co.velralio.advop.monitorservice.DID_CHANGE_RESOURCE.PrefsExportMsg";

    public static final String DID_CHANGE_RESOURCE_PREFS_EXPORT_REQUEST =
        "jp.co.velralio.advop.monitorservice.DID_CHANGE_RESOURCE.PrefsExportRequest";

    /**
     * logtag.
     */
    private static final String TAG = "RemoteControlService:CTL";

    /**
     * key string of resource info(as serialized object) of Common Framework.
     */
    public static final String INTENT_EXTRA_KEY_RESOURCE_OBJECT = "RESOURCE_OBJECT";

    /**
     * UI width.
     */
    private static final int WIDTH_UPPER_BANNER = 1024;

    /**
     * UI height.
     */
    private static final int HEIGHT_UPPER_BANNER = 40;

    /**
     * UI width.
     */
    private static final int WIDTH_LOWER_BANNER = 1024;

    /**
     * UI height.
     */
    private static final int HEIGHT_LOWER_BANNER = 40;

    /**
     * Context for callback.
     */
    private Context mContext;
    /**
     * Created during construction, so it posts to the looper of the thread that built the service,
     * which for a Service is the main thread; both the HddAccess initialization and
     * ImpExpThread.run are run through it.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means the service cannot be bound; callers reach it only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
            final int startId) {

        if (intent == null) {
            // When called by the system after forced exit, null is specified.
            stopSelf();
        } else {

            //Check action name.
            String actionName = intent.getAction();
            // Stays null for an action that matches neither group, including a null action; the
            // prepare thread is still started, and no ImpExpThread branch matches such an action,
            // so it only waits for the disk.
            Object object = null;
            if (DID_CHANGE_RESOURCE_PREFS_EXPORT_MSG.equals(actionName)
                || DID_CHANGE_RESOURCE_PREFS_EXPORT_REQUEST.equals(actionName)
                || DID_CHANGE_RESOURCE_PREFS_IMPORT_MSG.equals(actionName)
                || DID_CHANGE_RESOURCE_PREFS_IMPORT_REQUEST.equals(actionName)
                || DID_CHANGE_RESOURCE_PREFS_IMPORT_REQUEST.equals(actionName)) {
                // Any exception while reading the extra, a missing extra, or a value that is not a
                // HashMap stops the service and drops the request, because ImpExpThread casts this
                // object to HashMap<String, Object>.
                try {
                    //Resource object is treated as Serializable object.
                    object = intent
                            .getSerializableExtra(INTENT_EXTRA_KEY_RESOURCE_OBJECT);
                } catch (Exception e) {
                    Log.e(TAG, "[Srv]Start: act[" + actionName+ "], N/A");
                    stopSelf();
                    // START_STICKY is returned even after stopSelf; if the system later restarts
                    // the service it passes a null intent, which takes the stopSelf branch above.
                    return START_STICKY;
                }
                if (object == null) {
                    Log.e(TAG, "[Srv]Start: act[" + actionName + "] Object: null");
                    stopSelf();
                    return START_STICKY;
                } else if (!(object instanceof HashMap<?, ?>)) {
                    Log.e(TAG, "[Srv]Start: Unexpected Object: " + object.toString());
                    stopSelf();
                    return START_STICKY;
                } else {
                    Log.i(TAG, "### service start! [" + actionName + "] object: " + object.toString());
                }
            } else if (Utils.INTENT_ACTION_EXPORT_START.equals(actionName)
                    || Utils.INTENT_ACTION_EXPORT_EXECUTE.equals(actionName)
                    || Utils.INTENT_ACTION_IMPORT_START.equals(actionName)
                    || Utils.INTENT_ACTION_IMPORT_EXECUTE.equals(actionName)
                    || Utils.INTENT_ACTION_NOTIFY_IMPEXP_END.equals(actionName)) {
                // For these actions the intent is the payload, and ImpExpThread casts mObj back to
                // Intent.
                object = intent;
                Log.i(TAG, "### service start! [" + actionName + "] object: " + object.toString());
            }
            // Written before the thread starts, so Thread.start makes the value visible to the
            // prepare thread and to the tasks it posts.
            mContext = this;
            ImpExpPrepareThread iepThread = new ImpExpPrepareThread(object, actionName);
            iepThread.start();
        }

        return START_STICKY;

    }

    /**
     * To manage the transparent masking.
     * @param isStart
     *            Flag choosed start or not.
     */
    private void controlMaskWindow(final boolean isStart) {
        // Deleting before creating keeps the shared views from being added a second time, since
        // WindowManager throws when asked to add a view that is already attached.
        if (isStart) {
            // Start
            deleteMaskWindow(); // Just in case.
            createMaskWindow();
        } else {
            // End
            deleteMaskWindow();
        }
    }

    /**
     * Create both mask object and WindowManager Object,
     * then overlay to the displays based on the properties set.
     */
    private void createMaskWindow() {
        Log.i(TAG, "createMaskWindow()");

        // The application object holds the WindowManager and both views across service instances,
        // so deleteMaskWindow can remove windows that an earlier instance added.
        RemoteControlServiceApplication app = (RemoteControlServiceApplication) getApplicationContext();
        //Reuse the shared WindowManager Object, or obtain it if not set.
        WindowManager windowManager = app.getWindowManager();
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            app.setWindowManager(windowManager);
        }

        // 1.UpperMask               
        WindowManager.LayoutParams upperParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        // banner size
        upperParams.width  = WIDTH_UPPER_BANNER;
        // Each banner is 1024 by 40 pixels; TYPE_SYSTEM_ERROR places it above ordinary application
        // windows.
        upperParams.height = HEIGHT_UPPER_BANNER;

        // FLAG_NOT_FOCUSABLE lets key input go to the windows underneath; the two layout flags let
        // the window be placed against the whole screen and beyond its bounds.
        upperParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE        // Prevent Key interrupt
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // transparent
        upperParams.format  = PixelFormat.TRANSLUCENT;
        
        //top-left of display
        upperParams.gravity = Gravity.LEFT| Gravity.TOP;
        
        // Set UpperMaskView
        View upperView = app.getUpperMaskView();
        // A view left in the application by an earlier call is reused; otherwise an empty
        // LinearLayout is created and stored so deleteMaskWindow can find it later.
        if (upperView == null) {
            upperView = new LinearLayout(this);
            app.setUpperMaskView(upperView);
        }
        windowManager.addView(upperView, upperParams);

        // 2.LowerMask
        WindowManager.LayoutParams lowerParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);

        lowerParams.width = WIDTH_LOWER_BANNER;
        lowerParams.height = HEIGHT_LOWER_BANNER;

        lowerParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE        // Prevent Key interrupt
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // transparent default
        lowerParams.format  = PixelFormat.TRANSLUCENT;

        //bottom-left of display
        lowerParams.gravity = Gravity.LEFT| Gravity.BOTTOM;
        
        // Offset in the Y direction.
        lowerParams.y = -HEIGHT_LOWER_BANNER;

        // Set LowerMaskView
        View lowerView = app.getLowerMaskView();                                                                                        
        if (lowerView == null) {                                                                                                    
            lowerView = new LinearLayout(this);                                                                                     
            app.setLowerMaskView(lowerView);                                                                                        
        }                                                                                                                           
        // With BOTTOM gravity, y is an offset from the bottom edge, so -40 moves the 40-pixel
        // banner outward by its own height; FLAG_LAYOUT_NO_LIMITS allows a window to extend past
        // the screen.
        windowManager.addView(lowerView, lowerParams);                                                                          
    } 

    /**
     * Delete mask object.
     */
    private void deleteMaskWindow() {
        Log.i(TAG, "deleteMaskWindow()");
        RemoteControlServiceApplication app = (RemoteControlServiceApplication) getApplicationContext();
        WindowManager windowManager = app.getWindowManager();
        // With no stored WindowManager no removal is attempted and the stored views are left as
        // they are.
        if (windowManager == null) {
            Log.i(TAG, "WindowManager == null");
        } else { 
            View upperView = app.getUpperMaskView();
            if (upperView != null) {
                Log.i(TAG, "delete UpperMaskView");
                // Each view is cleared right after removal, so a second delete does not call
                // removeView on a view that is no longer attached.
                windowManager.removeView(upperView);
                app.setUpperMaskView(null);
            }
            
            View lowerView = app.getLowerMaskView();
            if (lowerView != null) {
                Log.i(TAG, "delete LowerMaskView");
                windowManager.removeView(lowerView);
                app.setLowerMaskView(null);
            }
            // Clearing the manager as well makes the next createMaskWindow fetch it again with
            // getSystemService.
            app.setWindowManager(null);
        }
    }
    
    /** 
     * Inner class which perform the Import/Export.
     */
    class ImpExpThread extends Thread {
        /**
         * Holds a HashMap for resource actions and the Intent for Utils actions, exactly as
         * onStartCommand chose it.
         */
        Object mObj;
        String mActionName = "";
        
        /** 
         * Constructor.
         */
        public ImpExpThread(final Object obj, final String actionName) {
            mObj        = obj;
            mActionName = actionName;
        }
        
        /**
         * Suppresses the unchecked casts of mObj to HashMap<String, Object>; onStartCommand only
         * checks that it is a HashMap of some type.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // Stays false unless a branch sets it, so an unmatched action changes neither the
            // started flag nor the masks.
            boolean isStart = false;
            PreferenceManager preferenceManager = PreferenceManager.createInstance(mContext);
            if (DID_CHANGE_RESOURCE_PREFS_IMPORT_MSG.equals(mActionName)) {
                //Import of all application settings is started.
                HddAccess.sendIntentPowerOnHdd(mContext);   
                PrefsImportMsg prefsImportMsg = new PrefsImportMsg((HashMap<String, Object>) mObj);
                preferenceManager.onStartImport(prefsImportMsg);
                int msgKind = prefsImportMsg.getMsgKind();
                // Message kind 0 marks the start: the flag becomes true and any old banners are
                // removed and fresh ones added. Any other kind sets the flag false and
                // controlMaskWindow(false) removes both banners.
                if (msgKind == 0) {
                    isStart = true;
                }

                RemoteControlServiceApplication app = (RemoteControlServiceApplication) getApplicationContext();
                app.setIsStarted(isStart);

                //Handle the transparent masking.
                controlMaskWindow(isStart);
            } else if (Utils.INTENT_ACTION_IMPORT_START.equals(mActionName)) {
                //This application settings import is started.
                HddAccess.sendIntentPowerOnHdd(mContext);   
                // Starting this application's own import sets the started flag but leaves the mask
                // windows as they are; only the two resource _MSG actions create or remove
                // banners.
                Intent intent = (Intent) mObj;
                preferenceManager.onStartImport(intent);
                isStart = true;
                RemoteControlServiceApplication app = (RemoteControlServiceApplication) getApplicationContext();
                app.setIsStarted(isStart);
            } else if (DID_CHANGE_RESOURCE_PREFS_IMPORT_REQUEST.equals(mActionName)) {
                //Import starts processing of all application settings.
                PrefsImportRequest prefsImportRequest = new PrefsImportRequest((HashMap<String, Object>) mObj);
                // Execute steps change neither the started flag nor the masks; they only hand the
                // request to PreferenceManager.
                preferenceManager.onExecuteImport(prefsImportRequest);
            } else if (Utils.INTENT_ACTION_IMPORT_EXECUTE.equals(mActionName)) {
                //This application settings import executes the process.
                Intent intent = (Intent) mObj;
                preferenceManager.onExecuteImport(intent);
            } else if (DID_CHANGE_RESOURCE_PREFS_EXPORT_MSG.equals(mActionName)) {
                //Export of all application settings is started.
                PrefsExportMsg prefsExportMsg = new PrefsExportMsg((HashMap<String, Object>) mObj);
                preferenceManager.onStartExport(prefsExportMsg);
                int msgKind = prefsExportMsg.getMsgKind();
                if (msgKind == 0) {
                    isStart = true;
                }
                
                RemoteControlServiceApplication app = (RemoteControlServiceApplication) getApplicationContext();
                app.setIsStarted(isStart);
                
                //Handle the transparent masking.
                controlMaskWindow(isStart);

            } else if (Utils.INTENT_ACTION_EXPORT_START.equals(mActionName)) {
                //This application settings export is started.
                Intent intent = (Intent) mObj;
                preferenceManager.onStartExport(intent);
                isStart = true;
                RemoteControlServiceApplication app = (RemoteControlServiceApplication) getApplicationContext();
                app.setIsStarted(isStart);
            } else if (DID_CHANGE_RESOURCE_PREFS_EXPORT_REQUEST.equals(mActionName)) {
                HddAccess.sendIntentPowerOnHdd(mContext);   
                //Export of all application settings.
                PrefsExportRequest res = new PrefsExportRequest((HashMap<String, Object>) mObj);
                // The raw target is mapped by convertExportTarget before the switch; any result
                // other than the two resource constants falls to the default, which runs the
                // export itself.
                int exportTarget = res.getExportTarget();
                int chExportTarget = preferenceManager.convertExportTarget(exportTarget);
                switch (chExportTarget) {
                case PreferenceManager.EXPORT_TARGET_RESOURCE_VERSION:
                    //Version of all application settings is acquired.
                    preferenceManager.onGetResourceVersion(res);
                    break;

                case PreferenceManager.EXPORT_TARGET_RESOURCE:
                    //Settings of all applications are acquired.
                    HddAccess.sendIntentPowerOnHdd(mContext);   
                    preferenceManager.onGetResource(res);
                    break;

                default:
                    //Export of all application settings handles processing.
                    preferenceManager.onExecuteExport(res);
                    break;
                }

            } else if (Utils.INTENT_ACTION_EXPORT_EXECUTE.equals(mActionName)) {
                HddAccess.sendIntentPowerOnHdd(mContext);   
                //This application settings export executes the process.
                Intent intent = (Intent) mObj;
                preferenceManager.onExecuteExport(intent);
            } else if (Utils.INTENT_ACTION_NOTIFY_IMPEXP_END.equals(mActionName)) {
                HddAccess.sendIntentPowerOnHdd(mContext);   
                //Import/Export is finished.
                isStart = false;
                RemoteControlServiceApplication app = (RemoteControlServiceApplication) getApplicationContext();
                // Ending clears the started flag but does not call controlMaskWindow, so banners
                // added earlier stay until a later _MSG action handles them.
                app.setIsStarted(isStart);
                
                Intent intent = (Intent) mObj;
                // An intent without the action kind extra, or with a value other than the export
                // or import constant, ends with only the flag cleared.
                if (intent != null && intent.hasExtra(Utils.INTENT_EXTRA_ACTION_KIND)) { 
                    // 2: export, 1: import
                    int actionKind = intent.getIntExtra(Utils.INTENT_EXTRA_ACTION_KIND, Utils.INTENT_EXTRA_ACTION_KIND_INVALID);
                    if (actionKind == Utils.INTENT_EXTRA_ACTION_KIND_EXPORT) {
                        preferenceManager.onExportEnd();
                    } else if (actionKind == Utils.INTENT_EXTRA_ACTION_KIND_IMPORT) {
                        preferenceManager.onImportEnd();
                    }
                }
            }
    
        }
    }
    
    /** 
     * For Thread the Import/Export
     */
    class ImpExpPrepareThread extends Thread {
        /**
         * These two bound the wait for the disk: the loop checks up to seven times (count 0 to 6)
         * and sleeps 5000 ms after each failed check, so at most 35 seconds pass before the
         * request runs anyway.
         */
        private static final int MAX_RETRY_COUNT = 6;
        private static final int INTERVAL = 5000;
        Object mObj;
        String mActionName = "";
        
        /** 
         * Constructor.
         */
        public ImpExpPrepareThread(final Object obj, final String actionName) {
            mObj        = obj;
            mActionName = actionName;
        }
        
        @Override
        public void run() {
            Log.i(TAG, "ImpExpThread run");
            
            // Is HDD Mount Finished
            int count = 0;

            // Initialization is posted to the main thread rather than run here, so the polling
            // loop below can begin before it has run.
            if (!HddAccess.isInitializedAvailability()) {
                // Initialization runs on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        HddAccess.initAvailability(mContext);
                    }
                });
            }

            while (count <= MAX_RETRY_COUNT) {
                if (HddAccess.isAvailable()) {
                    break;
                }
                Log.i(TAG, "HDD Mount Waiting...");
                count++;
                // An interrupt only cuts the current sleep short; the loop keeps counting toward
                // the limit.
                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e) {
                    Log.getStackTraceString(e);
                }
            }
            
            ImpExpThread ieThread = new ImpExpThread(mObj, mActionName);
            // The ImpExpThread is never started as a thread; posting it as a Runnable runs its
            // run() on the handler's main thread, after any initialization posted earlier, which
            // is where the window manager calls in createMaskWindow and deleteMaskWindow take
            // place.
            handler.post(ieThread);
        }  
    }

}
