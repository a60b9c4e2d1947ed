/*
 * Holds the action strings, extra keys and integer codes used to build and read import and export
 * intents, so that sender and receiver agree on the same values. It has no methods or state.
 */
package jp.co.velralio.advop.remotecontrolservice.controllerneed;

public class Utils {

    /**
     * exportStart
     */
    public static final String INTENT_ACTION_EXPORT_START = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_START";

    /**
     * Each integer group uses -1 as its invalid value, which a reader can pass as the default when
     * an extra is missing.
     */
    public static final int INTENT_EXTRA_ACTION_KIND_INVALID = -1;
    public static final int INTENT_EXTRA_ACTION_KIND_IMPORT = 1;
    public static final int INTENT_EXTRA_ACTION_KIND_EXPORT = 2;

    /**
     * Key of the extra that carries an INTENT_EXTRA_ACTION_KIND_ code, either 1 for import or 2
     * for export.
     */
    public static final String INTENT_EXTRA_ACTION_KIND = "actionKind";
    public static final String INTENT_EXTRA_EXPORT_TARGET = "exportTarget";

    /**
     * EXPORT TARGET
     */
    public static final int EXPORT_TARGET_INVALID = -1;
    public static final int EXPORT_TARGET_UP = 1;
    public static final int EXPORT_TARGET_SP = 2;
    public static final int EXPORT_TARGET_CC = 3;

    /**
     * importStart
     */
    public static final String INTENT_ACTION_IMPORT_START = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_START";

    /**
     * TYPE
     */
    public static final int TYPE_INVALID = -1;
    /**
     * Codes for the extra stored under INTENT_EXTRA_TYPE.
     */
    public static final int TYPE_GW  = 1;
    public static final int TYPE_BACKUP = 2;
    public static final int TYPE_BACKUP_APP = 3;

    public static final String INTENT_EXTRA_TYPE = "type";

    /**
     * TARGET
     */
    public static final int TARGET_INVALID = -1;
    public static final int TARGET_ALL = 1;
    public static final int TARGET_RESOURCE = 2;
    public static final int TARGET_EXCEPT_RESOURCE = 3;
    public static final int TARGET_CC = 4;

    /**
     * Key for a TARGET_ code. TARGET_CC is 4 here while EXPORT_TARGET_CC is 3, so the two groups
     * cannot be used interchangeably.
     */
    public static final String INTENT_EXTRA_TARGET = "target";

    public static final String INTENT_EXTRA_IS_NEED_UNIQUE_INFO = "isNeedUniqueInfo";

    public static final String INTENT_EXTRA_IS_NEED_SERCRET_INFO = "isNeedSercretInfo";
    public static final String INTENT_EXTRA_FOLDER_PATH = "folderPath";

    /**
     * Despite the INTENT_ACTION prefix, these two are plain extra key names, not action strings.
     */
    public static final String INTENT_ACTION_START_RES_RESULT = "result";
    public static final String INTENT_ACTION_START_RES_TARGET_NUM = "target_num";


    /**
     * exportExcute
     */
    public static final String INTENT_ACTION_EXPORT_EXECUTE = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_EXECUTE";
    /**
     * importExcute
     */
    public static final String INTENT_ACTION_IMPORT_EXECUTE = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_EXECUTE";
    /**
     * actionEnd
     */
    public static final String INTENT_ACTION_NOTIFY_IMPEXP_END = "jp.co.velralio.advop.impexpservice.controllerneed.NOTIFY_IMPEXP_END";

    /**
     * exportStartRes
     */
    public static final String INTENT_ACTION_EXPORT_START_RES = "jp.co.velralio.advop.impexpservice.controllerneed.EXPORT_START_RES";

    /**
     * Import counterpart of INTENT_ACTION_EXPORT_START_RES.
     */
    public static final String INTENT_ACTION_IMPORT_START_RES = "jp.co.velralio.advop.impexpservice.controllerneed.IMPORT_START_RES";

    /**
     * Invalid value for the extra stored under the INTENT_EXTRA_LANG key.
     */
    public static final int INTENT_EXTRA_LANG_INVALID = -1;
    public static final String INTENT_EXTRA_LANG = "lang";
}
