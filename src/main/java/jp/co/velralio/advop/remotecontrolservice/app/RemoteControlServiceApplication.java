package jp.co.velralio.advop.remotecontrolservice.app;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;

/**
 * Application override for sharing mUpperMaskView object, mLowerMaskView object,
 * mWindowManager object among classes in this package.
 */
public class RemoteControlServiceApplication extends Application {

    private static final String TAG = "RemoteControlService:"
            + RemoteControlServiceApplication.class.getSimpleName();

    /** Permission the device's apps hold to exchange logins and results with this app */
    public static final String PERMISSION_DEVICE_BROADCAST =
            "jp.co.velralio.advop.remotecontrolservice.permission.DEVICE_BROADCAST";

    /** mWindowManager Object */
    private WindowManager                mWindowManager    = null;

    /** mUpperMaskView Object */
    private View                         mUpperMaskView    = null;

    /** mLowerMaskView Object */
    private View                         mLowerMaskView    = null;
    
    /** Flag choosed service start or finish */
    private boolean                      mIsStarted        = false;

    /** Flag whether RemoteControlService is already running */
    private boolean                      mIsAlreadyServiceRunning = false;

    /**
     * <p>
     * Return mWindowManager Object.
     * </p>
     *
     * @return {@link RemoteControlServiceApplication#mWindowManager}
     */
    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    /**
     * <p>
     * Set mWindowManager Object.
     * </p>
     *
     * @param windowManager
     *            {@link RemoteControlServiceApplication#mWindowManager}
     */
    public void setWindowManager(WindowManager windowManager) {
        // createMaskWindow caches the manager here, and deleteMaskWindow resets it to null. The
        // views are then removed through the same manager that added them.
        this.mWindowManager = windowManager;
    }

    /**
     * <p>
     * Return mUpperMaskView Object.
     * </p>
     *
     * @return {@link RemoteControlServiceApplication#mUpperMaskView}
     */
    public View getUpperMaskView() {
        return mUpperMaskView;
    }

    /**
     * <p>
     * Set mUpperMaskView Object.
     * </p>
     *
     * @param upperView
     */
    public void setUpperMaskView(View upperView) {
        // deleteMaskWindow removes any non-null view stored here from the window manager. Keep it
        // null whenever the view is not added, or removal will be attempted on a detached view.
        this.mUpperMaskView = upperView;
    }

    /**
     * <p>
     * Return mLowerMaskView Object.
     * </p>
     *
     * @return {@link RemoteControlServiceApplication#mLowerMaskView}
     */
    public View getLowerMaskView() {
        return mLowerMaskView;
    }

    /**
     * <p>
     * Set mLowerMaskView Object.
     * </p>
     *
     * @param lowerView
     */
    public void setLowerMaskView(View lowerView) {
        this.mLowerMaskView = lowerView;
    }
    
    /**
     * <p>
     * Return mIsStarted flag
     * </p>
     *
     * @return {@link RemoteControlServiceApplication#mIsStarted}
     */
    public boolean getIsStarted() {
        return mIsStarted;
    }

    /**
     * <p>
     * Set mIsStarted flag
     * </p>
     *
     * @param started
     */
    public void setIsStarted(boolean started) {
        // This is true while an import or export is running. It is cleared by the end notification
        // or by a start message whose kind is not 0. It is written from ImpExpThread.run, which
        // executes on the main thread.
        this.mIsStarted = started;
    }

    /**
     * getIsAlreadyServiceRunning
     * 
     * @return boolean
     */
    synchronized public boolean getIsAlreadyServiceRunning() {
        return mIsAlreadyServiceRunning;
    }

    /**
     * setIsAlreadyServiceRunning
     * 
     * @param isAlreadyServiceRunning isAlreadyServiceRunning
     */
    synchronized public void setIsAlreadyServiceRunning(boolean isAlreadyServiceRunning) {
        // Only this flag's accessors lock on the application instance. The other fields here are
        // read and written without synchronization.
        this.mIsAlreadyServiceRunning = isAlreadyServiceRunning;
    }
}
