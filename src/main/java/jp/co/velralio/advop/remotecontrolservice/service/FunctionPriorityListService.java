/*
 * Fetches the launcher's priority application list through the inherited list flow; the
 * constructor sets the log tag, the request action sent to the launcher and the action of the
 * return broadcast.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

/**
 * Class for getting list of priority functions.
 *
 */
public class FunctionPriorityListService extends GetFunctionListService {
    private static final String ACTION_LAUNCHER_GET_FUNCTION_LIST =
        "com.android.launcher.action.GET_PRIORITY_APP_LIST";

    private static final String ACTION_GET_FUNCTION_LIST_RETURN =
        "jp.co.velralio.advop.serverservice.GET_FUNCTION_LIST_RETURN";

    /**
     * Constructor.
     */
    public FunctionPriorityListService() {
        TAG = "RCS:PriFListServ";
        mGetAppListAction = ACTION_LAUNCHER_GET_FUNCTION_LIST;
        mGetAppListReturnAction = ACTION_GET_FUNCTION_LIST_RETURN;
    }
}
