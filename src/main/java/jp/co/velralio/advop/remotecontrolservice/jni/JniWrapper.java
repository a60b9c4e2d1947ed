package jp.co.velralio.advop.remotecontrolservice.jni;

/**
 * Wraps the native shutdown call. The library is loaded when the class is first used, and callers
 * reach it through getInstance().
 */
public class JniWrapper {
	
	/**
	 * Fixed value (indicates the library corresponding to own application)  
	 */
	private static final String APP_REMOTESERVICE_LIBRARY_NAME = "android_main_jni_remotecontrolservice";
	
	/** Tag name displayed in the log */
	private static final String TAG = "RemoteCommonService:"+JniWrapper.class.getSimpleName();

	private static JniWrapper instance = null;
	
	/** Loads the native library once, when the class is initialized. */
	static {
		// This runs before any native method can be called. If the library cannot be loaded, class
		// initialization fails and JniWrapper cannot be used.
		System.loadLibrary(APP_REMOTESERVICE_LIBRARY_NAME);
	}

	/**
	 * Queries a singleton (unique) instance of JniWrapper class.
	 * 
	 * @return Singleton instance of JniWrapper class
	 */
	public static JniWrapper getInstance(){
		if(instance == null){
			instance = new JniWrapper();
		}
		return instance;
	}
	
	/**
	 * Constructor of JniWrapper
	 */
	private JniWrapper() {
	}
	
	/** Type of the kind of shutdown processing.  */
	public enum ShutdownType {
		/**  Shutdown */
		SHUTDONW,
		/**  Reboot */
		REBOOT;
	}
	
	/**
	 * Starts a system shutdown.
	 */
	public void startShutdown(){
		// The native side receives the enum ordinal, so SHUTDONW must stay first (0) and REBOOT
		// second (1). Reordering the enum changes which action is sent.
		androidStartShutdown(ShutdownType.SHUTDONW.ordinal());
	}

	/**
	 * Starts a system reboot.
	 */
	public void startReboot(){
		androidStartShutdown(ShutdownType.REBOOT.ordinal());
	}

	/**
	 * Starts an Android system shutdown or an Android system reboot.
	 * 
	 * @param boot_number A value to choose the behavior type of the system shutdown or reboot.
	 * <ul>
	 *   <li> 0: Android system shutdown
	 *   <li> 1: Android system reboot
	 * </ul>
	 */
	native static void androidStartShutdown(int boot_number);
}
