/*
 * Sets the launcher's priority application using only the inherited configuration flow. The
 * constructor supplies everything that flow needs: log tag, default credentials, the extra keys
 * priorityFuncId and isLocked, the launcher action and the return action. A request is rejected
 * unless it carries priorityFuncId, a username and a password, and setFunctionParameter adds
 * nothing.
 */
package jp.co.velralio.advop.remotecontrolservice.service;

import android.content.Intent;
import android.os.Bundle;

/**
 * Class for setting of priority functions.
 *
 */
public class FunctionPriorityConfigService extends AdminFunctionConfigService {
    private static final String ACTION_LAUNCHER_SET_PRIORITY_FUNCTION =
                    "com.android.launcher.action.SET_PRIORITY_APP";

    private final static String ACTION_SET_PRIORITY_FUNCTION_RETURN =
                    "jp.co.velralio.advop.serverservice.SET_PRIORITY_FUNCTION_RETURN";



    /**
     * Constructor.
     */
    public FunctionPriorityConfigService() {
        TAG = "RCS:FPriConfServ";
        mDefaultUserName = "pfuncuname";
        mDefaultPassword = "DEFAULT_PASSWORD_PLACEHOLDER";
        mKeyFuncId = "priorityFuncId";
        mKeyIsLock = "isLocked";
        mSetAppAction = ACTION_LAUNCHER_SET_PRIORITY_FUNCTION;
        mSetAppReturnAction = ACTION_SET_PRIORITY_FUNCTION_RETURN;
    }
    @Override
    protected boolean isInvalidParameter(Bundle[] extras) {
        return ((extras[0] == null) || (extras[0].getString("priorityFuncId") == null)
                || (extras[0].getString(KEY_USERNAME) == null)
                || (extras[0].getString(KEY_PASSWORD) == null));
    }
    @Override
    protected void setFunctionParameter(Intent intent, Bundle... params) {
        return;
    }
}
