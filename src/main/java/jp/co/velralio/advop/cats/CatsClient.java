/*
 * Client for a gateway service that exposes device state and device commands as named resources
 * under one base path. Each public method builds a resource key, sometimes with a query string
 * appended, and passes it to one of the private helpers getResource, sendData, sendStringData or
 * setResourcesId. Those helpers add the base path and hand the request to the single FlairClient
 * built by a constructor. Reads fetch the resource as text, while writes use the verb PUT with a
 * parameter map, a raw body or a string body. Most replies are JSON objects with one root key
 * naming the result, so methods parse them with Gson into a Map and return that entry, which is
 * null when the key is absent.
 */
package jp.co.velralio.advop.cats;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.velralio.advop.cats.resources.AppStats;
import jp.co.velralio.advop.cats.resources.AppliOffline2Execute;
import jp.co.velralio.advop.cats.resources.AppliOfflineExecute;
import jp.co.velralio.advop.cats.resources.AppliOfflinePaperExecute;
import jp.co.velralio.advop.cats.resources.AppliOfflineParamCompleteExecute;
import jp.co.velralio.advop.cats.resources.AuthUserInfo;
import jp.co.velralio.advop.cats.resources.BuzzerSetting;
import jp.co.velralio.advop.cats.resources.ChallengeResponse;
import jp.co.velralio.advop.cats.resources.CheckSumResult;
import jp.co.velralio.advop.cats.resources.DispInquiryArea;
import jp.co.velralio.advop.cats.resources.DispSystemInfo;
import jp.co.velralio.advop.cats.resources.DisplayAppResponseResult;
import jp.co.velralio.advop.cats.resources.DisplayAppResult;
import jp.co.velralio.advop.cats.resources.DoorStat;
import jp.co.velralio.advop.cats.resources.FeedExitPaperInfo;
import jp.co.velralio.advop.cats.resources.HomeScreenLoginSettingResult;
import jp.co.velralio.advop.cats.resources.JamStat;
import jp.co.velralio.advop.cats.resources.JavaVmInfo;
import jp.co.velralio.advop.cats.resources.JobAuthSetting;
import jp.co.velralio.advop.cats.resources.JobDeleteRequest;
import jp.co.velralio.advop.cats.resources.Lang;
import jp.co.velralio.advop.cats.resources.LangCodeResult;
import jp.co.velralio.advop.cats.resources.LogWriteResult;
import jp.co.velralio.advop.cats.resources.LuiMachineInfo;
import jp.co.velralio.advop.cats.resources.MachineInfo;
import jp.co.velralio.advop.cats.resources.MailParam;
import jp.co.velralio.advop.cats.resources.MailSendInfo;
import jp.co.velralio.advop.cats.resources.MemoryInfo;
import jp.co.velralio.advop.cats.resources.NatSettingResult;
import jp.co.velralio.advop.cats.resources.NetworkInfo;
import jp.co.velralio.advop.cats.resources.Notification;
import jp.co.velralio.advop.cats.resources.NotifyTouchStatusMonitorKey;
import jp.co.velralio.advop.cats.resources.OpeTypeAction;
import jp.co.velralio.advop.cats.resources.Paper;
import jp.co.velralio.advop.cats.resources.PaperSettingResultAns;
import jp.co.velralio.advop.cats.resources.PersonalInfoProtect;
import jp.co.velralio.advop.cats.resources.PltExTrayStat;
import jp.co.velralio.advop.cats.resources.PltFdTrayStat;
import jp.co.velralio.advop.cats.resources.PrintPrioritySetting;
import jp.co.velralio.advop.cats.resources.Resend;
import jp.co.velralio.advop.cats.resources.ScanParam;
import jp.co.velralio.advop.cats.resources.ScanSendInfo;
import jp.co.velralio.advop.cats.resources.StatusMonitorTabDisplay;
import jp.co.velralio.advop.cats.resources.Supply;
import jp.co.velralio.advop.cats.resources.SupplyStates;
import jp.co.velralio.advop.cats.resources.SysStatReqAns;
import jp.co.velralio.advop.cats.resources.Sysconfig;
import jp.co.velralio.advop.cats.resources.Sysparam;
import jp.co.velralio.advop.cats.resources.SystemInfo;
import jp.co.velralio.advop.cats.resources.SystemJobList;
import jp.co.velralio.advop.cats.resources.TimeZoneSettingsGet;
import jp.co.velralio.advop.cats.resources.WeeklyClearResult;
import jp.co.velralio.advop.cats.resources.command.AppliOfflineAns;
import jp.co.velralio.advop.cats.resources.command.IntShiftAns;
import jp.co.velralio.advop.cats.resources.command.PowerModeAns;
import jp.co.velralio.advop.cats.resources.command.PowerModeResultAns;
import jp.co.velralio.advop.cats.resources.command.SuppressAns;
import jp.co.velralio.advop.flairclient.FlairClient;
import jp.co.velralio.advop.flairclient.event.Response;
import jp.co.velralio.advop.flairclient.utils.Log;

/*
 * This class is CATS Client.
 */
public class CatsClient {
    /**
     * Connect timeout used by the no-argument and single-argument constructors. It is passed
     * unchanged to FlairClient, which decides what unit it is measured in.
     */
    private static final int CONNECT_TIMEOUT = 1000;
    /**
     * Base path that every private helper puts in front of a resource key, joined with a slash.
     * For example, the key system/get_door_stat becomes /service/systeminfo/system/get_door_stat.
     */
    static final String PATH = "/service/systeminfo";
    static final String PATH_EVENT = "/service/systeminfo/notification";
    /**
     * Read timeout used only by the no-argument constructor. The single-argument constructor
     * replaces it with its own argument.
     */
    private static final int READ_TIMEOUT = 3000;
    /**
     * Import request result resource; notifyImportRequestResult refers to it by exactly this
     * spelling, so a rename must touch both.
     */
    static final String RESOUECE_PREFS_IMPORT_REQ_RES = "system/prefs_import_req_res";
    /**
     * Query string that getAppInfo appends to RESOURCE_APLISTAT, giving
     * system/apli_stat?apli_id=0. It carries its own question mark, so it can only follow a key
     * that has no query yet.
     */
    static final String RESOURCE_APLIID = "?apli_id=0";
    static final String RESOURCE_APLISTAT = "system/apli_stat";
    static final String RESOURCE_APLI_DO_OFFLINE = "system/do_apl_offline";
    static final String RESOURCE_APLI_DO_OFFLINE2 = "system/do_apl_offline2";
    static final String RESOURCE_APLI_DO_OFFLINE_PAPER = "system/do_apl_offline_paper";
    static final String RESOURCE_APLI_DO_OFFLINE_PARAM_COMPLETE = "system/do_apl_offline_param_complete";
    static final String RESOURCE_APPLI_OFFLINE_ANS = "system/appli_offline_ans";
    static final String RESOURCE_APP_MANAGE_RESULT = "app_management/app_management_result";
    static final String RESOURCE_AUTH_ANSWER_CERCOND = "auth/breakcercondans";
    static final String RESOURCE_AUTH_DISP_CHEETAH_SCREEN = "auth/dispCheetahScreen";
    static final String RESOURCE_AUTH_INPUTPIN = "auth/inputpin";
    static final String RESOURCE_AUTH_INPUT_PASS = "auth/inputpassword";
    static final String RESOURCE_AUTH_INPUT_PASS_CANCEL = "auth/inputpasscancel";
    static final String RESOURCE_AUTH_KEYBOARD_INPUT_INFO = "auth/keyboard_input_info";
    static final String RESOURCE_AUTH_LOGIN = "auth/setcercond";
    static final String RESOURCE_AUTH_LOGOUT = "auth/breakcercond";
    static final String RESOURCE_AUTH_NORMAL_AUTH_DISPLAY = "auth/normal_auth_display";
    static final String RESOURCE_AUTH_ONESHOT_AUTH_DISPLAY = "auth/oneshot_auth_display";
    static final String RESOURCE_AUTH_OPTION_SKB = "auth/inputOptionSkb";
    static final String RESOURCE_AUTH_TOUCHKEY_EVENT = "auth/tachkeyevent";
    static final String RESOURCE_AUTH_USR_INFO = "system/auth_usrinfo";
    static final String RESOURCE_BOOT_STATE_ANS = "system/boot_state_ans";
    static final String RESOURCE_CANCEL_PULL_FW_UPDATE_REQ = "system/cancel_pull_fw_update_req";
    static final String RESOURCE_CHECK_PULL_FW_UPDATE_REQ = "system/check_pull_fw_update_req";
    static final String RESOURCE_CHEETAH_APLI_SC_STAT = "system/cheetah_apli_sc_stat";
    static final String RESOURCE_CHEETAH_FIRM_VERSION_LIST = "system/cheetah_firm_version_list";
    static final String RESOURCE_CHEETAH_NETWORK_CLOSE_REQ = "system/cheetah_network_close_req";
    static final String RESOURCE_CHEETAH_PRG_DOWNLOAD_STAT = "system/cheetah_prg_download_stat";
    static final String RESOURCE_CHEETAH_PRG_UPDATE_START = "system/cheetah_prg_update_start";
    static final String RESOURCE_CHEETAH_SET_SELECT_LANG_REQ = "system/cheetah_set_select_lang_req";
    static final String RESOURCE_DATA_ERASE_EXEC_ANS = "system/data_erase_exec_ans";
    static final String RESOURCE_DISLAY_APP = "system/displayapp";
    static final String RESOURCE_DISLAY_APP_RESPONSE = "system/displayapp_response";
    static final String RESOURCE_DISP_INQUIRY_AREA = "system/disp_inquiry_area";
    /**
     * Ends in kind= so that getDispSystemInfo can append the number directly; kind 3 yields
     * system/disp_system_info?kind=3.
     */
    static final String RESOURCE_DISP_SYSTEM_INFO = "system/disp_system_info?kind=";
    static final String RESOURCE_DOOR_STAT = "system/get_door_stat";
    static final String RESOURCE_ECO_INFO = "system/eco_screen_info";
    static final String RESOURCE_FEED_EXIT_PAPER_INFO = "system/feed_exit_paper_info";
    static final String RESOURCE_FIRM_BACK_REQ = "system/firm_back_req";
    static final String RESOURCE_GET_MACHINE_NETWORK_INFO = "system/get_machine_network_info";
    static final String RESOURCE_HOME_SCREEN_LOGIN_SETTING = "spparam/home_screen_login_setting";
    static final String RESOURCE_HYBRID_APP_MNG_REQ = "system/hybrid_app_mng_req";
    static final String RESOURCE_INFORMATION_SCREEN_DISPLAY_REQ = "system/information_screen_display_req";
    static final String RESOURCE_INTEGRITY_CHECK_CHALLENGE_RESPONSE = "integritycheck/challenge_response";
    static final String RESOURCE_INTEGRITY_CHECK_CHECK_SUM = "integritycheck/check_sum";
    static final String RESOURCE_INTEGRITY_CHECK_SIGNATURE = "integritycheck/signature";
    static final String RESOURCE_INT_SHIFT_ANS = "system/int_shift_ans";
    static final String RESOURCE_JAM_STAT = "system/get_jam_stat";
    static final String RESOURCE_JAVA_VM_INFO = "spparam/java_vm_info";
    static final String RESOURCE_JAVA_VM_ROM_INFO = "system/java_vm_rom_info";
    static final String RESOURCE_JAVA_VM_VERSION = "system/java_vm_version";
    /**
     * Ends in que_id= so that getJobList can append the queue number directly; queue 2 yields
     * system/get_job_list?que_id=2.
     */
    static final String RESOURCE_JOBLIST = "system/get_job_list?que_id=";
    static final String RESOURCE_JOBSTOP_RESUME_REQ = "system/job_stop_resume_req";
    static final String RESOURCE_JOB_AUTH_SETTING = "system/get_job_auth_setting";
    static final String RESOURCE_JOB_DELETE_REQ = "system/job_delete_req";
    static final String RESOURCE_JOB_END_BUZZER = "system/operation_panel_buzzer_job_end_setting";
    static final String RESOURCE_JOB_SUSPEND_REQ = "system/job_suspend_req";
    /**
     * Read by both getLang and _getLang, which expect different JSON shapes under the same lang
     * root key.
     */
    static final String RESOURCE_LANG = "systemlang";
    static final String RESOURCE_LATEST_SSDK_VERSION = "system/latest_ssdk_version";
    static final String RESOURCE_LIMIT_COUNT = "system/limit_count_screen_display";
    static final String RESOURCE_LOGIN_USER_INFO = "auth/login_user_info";
    static final String RESOURCE_LOG_TRACE_WRITE_LOG = "log/write_log";
    static final String RESOURCE_LOST_BUZZER = "system/operation_panel_buzzer_lost_original_setting";
    static final String RESOURCE_LUI_MACHINE_FILE = "system/lui_machine_file";
    static final String RESOURCE_LUI_MACHINE_INFO = "system/lui_machine_info";
    /**
     * The reply's root key is this key without its spparam/ prefix, machine_info. getMachineInfo
     * and getMachineSerial derive that root key with replaceAll.
     */
    static final String RESOURCE_MACHINEINFO = "spparam/machine_info";
    static final String RESOURCE_MAIL_SEND = "mailparam/sendinfo";
    static final String RESOURCE_MEMORY_INFO = "system/get_memory_info";
    static final String RESOURCE_NAT_SETTING = "spparam/nat_setting";
    /**
     * Also serves as the JSON root key in getNotification, because the reply root has the same
     * name as the resource.
     */
    static final String RESOURCE_NOTIFICATION = "notification";
    static final String RESOURCE_NOTIFY_CHEETAH_PANEL_OPERATION = "system/notify_cheetah_panel_operation";
    static final String RESOURCE_NOTIFY_LUI_UPDATE = "system/notify_lui_update";
    static final String RESOURCE_NOTIFY_STATUS_MONITOR_TAB = "system/status_monitor_tab_display";
    static final String RESOURCE_NOTIFY_TOUCH_STATUS = "system/notify_touch_status_monitor_key";
    static final String RESOURCE_OPE_PANLE_STAUS_INFO = "system/ope_panle_staus_info";
    static final String RESOURCE_OPE_TYPE_ACTION = "spparam/ope_type_action";
    static final String RESOURCE_ORDER_CHANGE = "system/job_exec_order_change_req";
    /**
     * The buzzer setters derive their reply root key by removing system/ from these keys; for
     * example, this one becomes operation_panel_buzzer_setting.
     */
    static final String RESOURCE_PANEL_BUZZER = "system/operation_panel_buzzer_setting";
    /**
     * Used both as the resource path and as the reply root key by getPaper.
     */
    static final String RESOURCE_PAPER = "paper";
    static final String RESOURCE_PAPER_SETTING_RESULT = "system/paper_setting_result";
    static final String RESOURCE_PERSONAL_INFO_PROT = "system/get_personal_information_protect";
    static final String RESOURCE_PLT_EXTRAY_STAT = "system/get_plt_extray_stat";
    static final String RESOURCE_PLT_FDTRAY_STAT = "system/get_plt_fdtray_stat";
    /**
     * Read by getSupplyStates, the only getter here that turns malformed JSON into a null result
     * instead of letting the exception escape.
     */
    static final String RESOURCE_PLT_SPLY_STAT = "system/get_plt_sply_stat";
    static final String RESOURCE_POWER_MODE_ANS = "system/power_mode_ans";
    static final String RESOURCE_POWER_MODE_RESULT_ANS = "system/power_mode_result_ans";
    static final String RESOURCE_POWER_ON_HDD = "system/power_on_hdd";
    static final String RESOURCE_PREFS_EXPORT_MSG_RES = "system/prefs_export_msg_res";
    static final String RESOURCE_PREFS_EXPORT_REQ_RES = "system/prefs_export_req_res";
    static final String RESOURCE_PREFS_IMPORT_MSG_RES = "system/prefs_import_msg_res";
    static final String RESOURCE_PRINT_PRIORITY = "system/get_print_priority_setting";
    static final String RESOURCE_PRIORITY_APLI = "system/priority_apli";
    static final String RESOURCE_PULL_FW_UPDATE_REQ = "system/pull_fw_update_req";
    static final String RESOURCE_SCAN_SEND = "scanparam/sendinfo";
    static final String RESOURCE_SESSION_CLOSE = "system/session_close";
    static final String RESOURCE_SET_LANGCODE = "system/set_langcode";
    static final String RESOURCE_SHORTCUT_LIST = "system/shortcutlist";
    static final String RESOURCE_SMC_CH_REPOIRT_ANS = "system/smc_ch_report_ans";
    static final String RESOURCE_SP_COMMAND_RES = "system/sp_command_res";
    static final String RESOURCE_SSDK_VERSION = "system/ssdk_version";
    /**
     * Used both as the resource path and as the reply root key by getSupply.
     */
    static final String RESOURCE_SUPPLY = "supply";
    static final String RESOURCE_SUPPRESS_ANS = "system/suppress_ans";
    /**
     * getSysconfig strips the system/ prefix from this key to get the root key sysconfig.
     */
    static final String RESOURCE_SYSCONFIG = "system/sysconfig";
    static final String RESOURCE_SYSPARAM = "system/sysparam";
    static final String RESOURCE_SYSTEM_INFO = "system/get_system_info";
    /**
     * setSysStatReq writes a single stat parameter to this resource and reads the answer under
     * SYS_STAT_REQ_ANS.
     */
    static final String RESOURCE_SYS_STAT_REQ = "system/sys_stat_req";
    static final String RESOURCE_TIME_ZONE_SETTINGS = "system/time_zone_settings";
    static final String RESOURCE_VALIDATE_PRIORITY_APPLI = "system/validate_priority_appli";
    static final String RESOURCE_WARMUP_BUZZER = "system/operation_panel_buzzer_warm_up_setting";
    static final String RESOURCE_WEEKLYTIMER_RELEASE = "system/weeklytimer_coderelease_req";
    static final String RESOURCE_WEEKLY_TIMER_OFF_CODE_AUTH_RESULT = "system/weekly_timer_off_code_auth_result";
    static final String RESOURCE_WEEKLY_TIMER_OFF_CODE_SCREEN_STAT = "system/weekly_timer_off_code_screen_stat";

    /** SC kind: eMMC rewriting limit over */
    public static final String SC_KIND_EMMC_LIMIT = "emmc_rewriting_limit_over";

    /** SET_OPE_PANLE_STAUS_INFO コマンド パラメータ stat */
    public static final int SET_OPE_PANLE_STAUS_INFO_STAT_LCD_ON    = 0;
    /** SET_OPE_PANLE_STAUS_INFO コマンド パラメータ stat */
    public static final int SET_OPE_PANLE_STAUS_INFO_STAT_LCD_OFF    = 1;
    /** SET_OPE_PANLE_STAUS_INFO コマンド パラメータ stat */
    public static final int SET_OPE_PANLE_STAUS_INFO_STAT_LCD_SLEEP    = 2;

    /**
     * Parameter name under which setSysStatReq sends its stat argument.
     */
    private static final String SET_SYS_STAT_REQ_STAT = "stat";
    /**
     * Root key that setSysStatReq reads from the parsed reply; it differs from the resource name
     * sys_stat_req.
     */
    private static final String SYS_STAT_REQ_ANS = "sys_stat_req_ans";

    /** SYS_STAT_REQ_STBY_OPE_ON  */
    public static final int SYS_STAT_REQ_STBY_OPE_ON    = 0;

    /** SYS_STAT_REQ_POLYGON_START */
    public static final int SYS_STAT_REQ_POLYGON_START  = 1;
    /** SYS_STAT_REQ_PLOT_READY */
    public static final int SYS_STAT_REQ_PLOT_READY     = 2;

    /** SYS_STAT_REQ_SENS_ON */
    public static final int SYS_STAT_REQ_SENS_ON        = 3;

    /** SYS_STAT_REQ_PWR_LOW */
    public static final int SYS_STAT_REQ_PWR_LOW        = 4;

    /** SYS_STAT_REQ_PWR_NIGHT */
    public static final int SYS_STAT_REQ_PWR_NIGHT      = 5;
    /** SYS_STAT_REQ_PWR_CUT */
    public static final int SYS_STAT_REQ_PWR_CUT        = 6;

    /**
     * Cache for isDebugMode, null until the first call and reused afterwards for the life of the
     * class. It is a Boolean rather than a boolean so that null can mark the not-yet-computed
     * state.
     */
    private static Boolean sIsDebugMode = null;

    /**
     * Shared parser used by deleteJobs, setDeletePreparation and setOrderPreparation. The other
     * methods build a new Gson on each call, which parses the same way because none of them
     * registers adapters.
     */
    private final Gson mGson = new Gson();
    /**
     * Transport for every request, set once in a constructor and never replaced. One CatsClient
     * therefore always talks to a single host, port and timeout pair.
     */
    private final FlairClient mFlairClient;

    /**
     * default connect timeout: 1000, default read timeout: 3000
     */
    public CatsClient() {
        // Delegates with both default timeouts, so the host and port come from getDefaultHost and
        // getDefaultPort.
        this( CONNECT_TIMEOUT, READ_TIMEOUT );
    }

    /**
     * @param timeOut set read timeout
     */
    public CatsClient( final int timeOut ) {
        // Keeps the default connect timeout and uses the argument only as the read timeout.
        this( CONNECT_TIMEOUT, timeOut );
    }

    /**
     * @param connectTimeout set connect timeout
     * @param readTimeout set read timeout
     */
    public CatsClient( final int connectTimeout, final int readTimeout ) {
        // Resolves the host at construction time, so the debug check inside getDefaultHost runs no
        // later than the first client built with this constructor.
        this.mFlairClient = new FlairClient( getDefaultHost(), getDefaultPort(), connectTimeout, readTimeout );
    }

    /**
     * @param host the target host (the gateway)
     * @param port the target port
     * @param connectTimeout set connect timeout
     * @param readTimeout set read timeout
     */
    public CatsClient( final String host, final int port,
            final int connectTimeout, final int readTimeout ) {

        // Uses the given host and port as they are, bypassing getDefaultHost, getDefaultPort and
        // the debug check entirely.
        this.mFlairClient = new FlairClient( host, port, connectTimeout, readTimeout );
    }

    /**
     * Picks the target according to the runtime. When isDebugMode reports a non-Android runtime,
     * requests go to the local loopback host; on Android they go to a fixed gateway host name.
     */
    static final String getDefaultHost() {
        return isDebugMode() ? "127.0.0.1" : "gw.machine.address";
    }

    /**
     * The port is the same in both modes; only the host depends on isDebugMode.
     */
    static final int getDefaultPort() {
        return 18305;
    }

    /**
     * Read helper that prefixes PATH and a slash to the key and returns the reply body as text.
     * The key may already carry a query string, as in getAppInfo and getJobList.
     */
    private String getResource( final String key ) throws IOException {
        return this.mFlairClient.getResource( PATH + "/" + key );
    }

    /**
     * Evaluated lazily. The first call reads the java.runtime.name system property and treats any
     * runtime whose name is not Android Runtime (a desktop JVM, for example) as debug. The result
     * is stored in sIsDebugMode, and later calls skip the property lookup.
     */
    private static final boolean isDebugMode() {
        if ( sIsDebugMode == null ) {
            //check if env is android or not to determine debug
            boolean isDebugMode = !"Android Runtime".equals(System.getProperties().get("java.runtime.name"));
            sIsDebugMode = new Boolean( isDebugMode );
        }
        return sIsDebugMode;
    }

    /**
     * Writes a raw body with PUT and returns the reply as text; in this class only requestWriteLog
     * uses it.
     */
    private String sendData( final String key, final String data ) throws IOException {
        return this.mFlairClient.sendData( PATH + "/" + key, "PUT", data );
    }

    /**
     * Works like sendData but returns the whole Response. This lets the job methods read the body
     * themselves and lets sendSmcReport hand the Response to its caller.
     */
    private Response sendStringData( final String key, final String data ) throws IOException {
        return this.mFlairClient.sendStringData( PATH + "/" + key, "PUT", data );
    }

    /**
     * Sends a single parameter named id with PUT and ignores the reply.
     */
    private void setResourceId( final String key, final String id ) throws IOException {
        this.mFlairClient.sendParam( PATH + "/" + key, "PUT", "id", id );
    }

    /**
     * Main write helper: sends every map entry as a parameter with PUT and returns the reply text,
     * which many setters then parse. An empty map still sends the request, which is how
     * bootStateAns, sessionClose and similar methods issue a bare command.
     */
    private String setResourcesId( final String key, final Map<String, String> paramMap )
            throws IOException {

        return this.mFlairClient.sendParams( PATH + "/" + key, "PUT", paramMap );
    }

    /**
     * get1つだけのやつ（複数あるやつはarrayから拾ってます）
     *
     * @return Lang
     * @throws IOException while sending or connecting
     */
    public Lang _getLang() throws IOException {
        final String lang = getResource( RESOURCE_LANG );
        final Gson gson = new Gson();
        // Reads the same resource as getLang but expects lang to be an array, and returns its
        // first element. An empty array makes the index throw ArrayIndexOutOfBoundsException. An
        // object where an array is expected makes Gson throw JsonSyntaxException.
        final Type type = new TypeToken< Map< String, Lang[] > >(){}.getType();
        final Map< String, Lang[] > map = gson.fromJson( lang, type );
        return map.get( "lang" )[ 0 ];
    }

    /**
     * auth/breakcercondans
     * @param result result パラメータ
     * @throws IOException while sending or connecting
     */
    public void answerCerCondBreak(final String result) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // String.valueOf turns a null result into the text null, so a null argument is sent as
        // that word rather than left out.
        paramMap.put("result", String.valueOf(result));

        setResourcesId( RESOURCE_AUTH_ANSWER_CERCOND, paramMap );
    }

    /**
     * bootの応答
     *
     * @throws IOException while sending or connecting
     */
    public void bootStateAns() throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        // The map stays empty, so the request carries no parameters and the reply body is ignored.
        setResourcesId( RESOURCE_BOOT_STATE_ANS, paramMap );
    }

    /**
     * cancelPullFwUpdateReq
     * この関数は、機器のファームウェアアップデートモジュールにファームウェア更新のキャンセルを要求します。
     *
     * @return 処理結果
     * @throw IOException while sending or connecting
     */
    public int cancelPullFwUpdateReq() throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // The reply must have the shape of an object cancel_pull_fw_update_req holding result, for
        // example a result of 0. Gson reads the inner values as Integer.
        final String cancelPullFwUpdateReq = setResourcesId( RESOURCE_CANCEL_PULL_FW_UPDATE_REQ, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, Map<String, Integer>>>(){}.getType();
        final Map<String, Map<String, Integer>> map = gson.fromJson( cancelPullFwUpdateReq, type );
        final Map<String, Integer> reqMap = map.get("cancel_pull_fw_update_req");

        // Unlike the plain getters, a missing wrapper or result key raises IOException instead of
        // returning null. Callers therefore get either a number or an exception.
        if (reqMap == null || !reqMap.containsKey("result")) {
            throw new IOException("response value is invalid");
        }

        return reqMap.get("result");
    }

    /**
     * changeJobOrder
     * @param jobId ジョブID
     * @param rsvId ジョブID
     * @param direction 移動方向
     * @return response
     * @throws IOException while sending or connecting
     */
    public String changeJobOrder(final int jobId, final int rsvId, final int direction) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "job_id", Integer.toString(jobId) );
        paramMap.put( "rsv_id", Integer.toString(rsvId) );
        paramMap.put( "direction", Integer.toString(direction) );
        // move is always 1; only job_id, rsv_id and direction vary between calls. The raw reply
        // text is returned without parsing.
        paramMap.put( "move", Integer.toString(1) );

        return setResourcesId( RESOURCE_ORDER_CHANGE, paramMap );
    }

    /**
     * checkPullFwUpdateReq
     * この関数は、機器のファームウェアアップデートモジュールに自動ファームウェア更新状態確認を要求します。
     *
     * @return 処理結果
     * @throw IOException while sending or connecting
     */
    public int checkPullFwUpdateReq() throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // Follows the same request and validation pattern as cancelPullFwUpdateReq, but reads the
        // wrapper check_pull_fw_update_req.
        final String checkPullFwUpdateReq = setResourcesId( RESOURCE_CHECK_PULL_FW_UPDATE_REQ, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, Map<String, Integer>>>(){}.getType();
        final Map<String, Map<String, Integer>> map = gson.fromJson( checkPullFwUpdateReq, type );
        final Map<String, Integer> reqMap = map.get("check_pull_fw_update_req");

        if (reqMap == null || !reqMap.containsKey("result")) {
            // A reply without the wrapper or without result is reported as IOException, as in
            // cancelPullFwUpdateReq.
            throw new IOException("response value is invalid");
        }

        return reqMap.get("result");
    }

    /**
     * checkSum

     * @param value  互換性チェック実施の対象とする自プロダクトのファイル
     * @param integrity  キャッシュコントロールモジュールが保持しているチェックサム

     * @return 自プロダクトのインテグリティチェック結果（チェックサムの値）
     * @throws IOException while sending or connecting
     */
    public CheckSumResult checkSum(final String value, final String integrity) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "value", value);
        // Both strings are sent exactly as given, and the answer is taken from the check_sum root.
        paramMap.put( "integrity", integrity);

        final String checkSum = setResourcesId( RESOURCE_INTEGRITY_CHECK_CHECK_SUM, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, CheckSumResult>>(){}.getType();
        final Map<String, CheckSumResult> map = gson.fromJson( checkSum, type );
        return map.get("check_sum");

    }

    /**
     * Cheetah通信切断要求
     * この関数は、システムテンプレートモジュールに Cheetahの通信切断を要求します。

     * @param reqId  reqId
     * @throws IOException while sending or connecting
     */
    public void cheetahNetworkCloseReq(final int reqId) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // reqId 7 is sent as req_id=7, and any reply body is discarded.
        paramMap.put( "req_id", Integer.toString(reqId) );

        setResourcesId( RESOURCE_CHEETAH_NETWORK_CLOSE_REQ, paramMap );
    }

    /**
     * Cheetah言語選択要求
     * この関数は、表示する言語を通知します。
     * @param lang1  lang1
     * @param lang2  lang2
     * @param lang3  lang3
     * @param lang4  lang4
     * @param lang5  lang5
     * @throws IOException while sending or connecting
     */
    public void cheetahSetSelectLangReq(final int lang1, final int lang2, final int lang3, final int lang4, final int lang5) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // Sends five fixed slots, lang1 to lang5, on every call; there is no way to send fewer
        // values.
        paramMap.put( "lang1", Integer.toString(lang1) );
        paramMap.put( "lang2", Integer.toString(lang2) );
        paramMap.put( "lang3", Integer.toString(lang3) );
        paramMap.put( "lang4", Integer.toString(lang4) );
        paramMap.put( "lang5", Integer.toString(lang5) );

        setResourcesId( RESOURCE_CHEETAH_SET_SELECT_LANG_REQ, paramMap );
    }

    /**
     * 週刊タイマー解除コード登録結果
     * @throws IOException while sending or connecting
     */
    public void clearWeeklyClearCode() throws IOException {
        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // result is fixed at 1 and nothing from the caller is sent, so the call works only as a
        // single completion notice.
        paramMap.put( "result", Integer.toString(1) );
        setResourcesId( RESOURCE_WEEKLY_TIMER_OFF_CODE_AUTH_RESULT, paramMap );
    }

    /**
     * completeSignatureCheck
     * @param value 0:authentication failure 1:authentication successful
     * @throws IOException while sending or connecting
     */
    public void completeSignatureCheck(final boolean value) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // true is sent as 1 and false as 0.
        paramMap.put( "result", value ? "1" : "0" );
        setResourcesId( RESOURCE_INTEGRITY_CHECK_SIGNATURE, paramMap );
    }

    /**
     * deleteJobs
     * @param list list of jobs to delete
     * @return job_delete_reqMap
     * @throws IOException while sending or connecting
     */
    public JobDeleteRequest deleteJobs(final CopyOnWriteArrayList<JobDeleteRequest.Request> list) throws IOException {

        final Response resource;
        final String resourceBody;
        final Type type;
        final Map< String, JobDeleteRequest > reqMap;

        final String param = "?total_num="+String.valueOf(list.size());
        final StringBuffer jobBuff = new StringBuffer();
        for ( final JobDeleteRequest.Request job : list ) {
            jobBuff.append( String.valueOf(job.job_id) ).append( "," )
                    .append( String.valueOf(job.rsv_id) ).append( "\n" );
        }

        resource = sendStringData( RESOURCE_JOB_DELETE_REQ + param, jobBuff.toString() );

        resourceBody = resource.getResponseBody();
        // A reply without a body returns null before any parsing. Otherwise the entry under
        // job_delete_req is returned, which is null if that key is missing.
        if( resourceBody == null ){
            return null;
        }

        type = new TypeToken< Map< String, JobDeleteRequest > >() {}.getType();
        reqMap = this.mGson.fromJson( resourceBody, type );
        return reqMap.get( "job_delete_req" );
    }

    /**
     * Sends mode and sc_control as given and returns the entry under do_apl_offline, or null when
     * the reply lacks that key.
     */
    public AppliOfflineExecute doAplioffline(final String mode, final String sc_control) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "mode", mode);
        paramMap.put( "sc_control", sc_control);

        final String doAplioffline = setResourcesId( RESOURCE_APLI_DO_OFFLINE, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, AppliOfflineExecute>>(){}.getType();
        final Map<String, AppliOfflineExecute> map = gson.fromJson( doAplioffline, type );
        return map.get("do_apl_offline");

    }

    /**
     * Adds sub_mode to the doAplioffline parameters and writes to the offline2 resource. It still
     * reads the do_apl_offline root key, typed as AppliOffline2Execute.
     */
    public AppliOffline2Execute doAplioffline2( final String mode, final String sc_control, final String sub_mode) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "mode", mode);
        paramMap.put( "sc_control", sc_control);
        paramMap.put( "sub_mode", sub_mode);

        final String doAplioffline2 = setResourcesId( RESOURCE_APLI_DO_OFFLINE2, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, AppliOffline2Execute>>(){}.getType();
        final Map<String, AppliOffline2Execute> map = gson.fromJson( doAplioffline2, type );
        return map.get("do_apl_offline");

    }

    /**
     * Takes the same three parameters as doAplioffline2 but writes to the paper resource. The
     * result is again read from the do_apl_offline root, typed as AppliOfflinePaperExecute.
     */
    public AppliOfflinePaperExecute doApliofflinePaper(final String mode, final String sc_control, final String sub_mode) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "mode", mode);
        paramMap.put( "sc_control", sc_control);
        paramMap.put( "sub_mode", sub_mode);

        final String doAplioffline = setResourcesId( RESOURCE_APLI_DO_OFFLINE_PAPER, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, AppliOfflinePaperExecute>>(){}.getType();
        final Map<String, AppliOfflinePaperExecute> map = gson.fromJson( doAplioffline, type );
        return map.get("do_apl_offline");

    }

    /**
     * Sends a single result string. The reply is read from do_apl_offline_param_complete_result, a
     * root name that is longer than the resource name.
     */
    public AppliOfflineParamCompleteExecute doApliofflineParamComplete(final String result) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "result", result);

        final String doAplioffline = setResourcesId( RESOURCE_APLI_DO_OFFLINE_PARAM_COMPLETE, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, AppliOfflineParamCompleteExecute>>(){}.getType();
        final Map<String, AppliOfflineParamCompleteExecute> map = gson.fromJson( doAplioffline, type );
        return map.get("do_apl_offline_param_complete_result");

    }

    /**
     * NAT設定
     * @param nat NAT設定
     * @return NatSettingResult
     * @throws IOException while sending or connecting
     */
    public NatSettingResult doNatSetting(final int nat) throws IOException {

        final String natString = Integer.toString(nat);
        // Prints the value to standard output before sending, so every call leaves a console line
        // such as NatSetting: 1.
        System.out.println("NatSetting: "+ natString);

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "nat", natString );

        final String doNatSetting = setResourcesId( RESOURCE_NAT_SETTING, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, NatSettingResult>>(){}.getType();
        final Map<String, NatSettingResult> map =
                gson.fromJson( doNatSetting, type );
        // The root key nat_setting is written here as a literal; it equals the resource name
        // without spparam/.
        return map.get("nat_setting");
    }

    /**
     * アプリケーション情報
     * @return AppStats
     * @throws IOException while sending or connecting
     */
    public AppStats getAppInfo() throws IOException {

        // The concatenation gives system/apli_stat?apli_id=0. The answer is read from
        // apli_stat_list rather than from a key named after the resource.
        final String appInfo = getResource( RESOURCE_APLISTAT + RESOURCE_APLIID  );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, AppStats > >(){}.getType();
        final Map< String, AppStats > map = gson.fromJson( appInfo, type );

        return map.get( "apli_stat_list" );
    }

    /**
     * 認証されたユーザ情報の取得
     * system/auth_usrinfoコマンド
     * @return AuthUserInfo
     * @throws IOException while sending or connecting
     */
    public AuthUserInfo getAuthUserInfo() throws IOException {
        final String authUserInfo = getResource( RESOURCE_AUTH_USR_INFO );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, AuthUserInfo > >(){}.getType();
        final Map< String, AuthUserInfo > map = gson.fromJson( authUserInfo, type );
        // The root key auth_cer_state_info is unrelated to the resource name system/auth_usrinfo.
        return map.get( "auth_cer_state_info" );
    }

    /**
     * 案内表示情報取得
     * @return DispInquiryArea
     * @throws IOException while sending or connecting
     */
    public DispInquiryArea getDispInquiryArea() throws IOException {

        final String dispInquiryArea = getResource( RESOURCE_DISP_INQUIRY_AREA );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, DispInquiryArea > >(){}.getType();
        final Map< String, DispInquiryArea > map = gson.fromJson( dispInquiryArea, type );

        // Here the resource and the root key share the name disp_inquiry_area, once system/ is
        // dropped.
        return map.get( "disp_inquiry_area" );
    }

    /**
     * 表示システム情報取得
     * @param kind 種別
     * @return DispSystemInfo
     * @throws IOException while sending or connecting
     */
    public DispSystemInfo getDispSystemInfo( final Integer kind ) throws IOException {

        final String dispSystemInfo;
        final Gson gson;
        final Type type;
        final Map< String, DispSystemInfo > map;

        // kind must not be null, because toString is called on it before the request is sent; the
        // number goes right after kind=.
        dispSystemInfo = getResource( RESOURCE_DISP_SYSTEM_INFO + kind.toString() );

        gson = new Gson();
        type = new TypeToken< Map< String, DispSystemInfo > >(){}.getType();
        map = gson.fromJson( dispSystemInfo, type );

        return map.get( "disp_system_info" );
    }

    /**
     * 機器のドアの開閉状態を取得する。
     * @return DoorStat
     * @throws IOException while sending or connecting
     */
    public DoorStat getDoorStat() throws IOException {
        final String doorStat = getResource( RESOURCE_DOOR_STAT );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, DoorStat > >(){}.getType();
        final Map< String, DoorStat > map = gson.fromJson( doorStat, type );
        // The root key door_stat drops both system/ and the get_ prefix from the resource name.
        return map.get( "door_stat" );
    }

    /**
     * FeedExitPaperInfo
     * この関数は、定着排紙完了情報を取得します。
     *
     * @return 処理結果
     * @throws IOException while sending or connecting
     */
    public FeedExitPaperInfo getFeedExitPaperInfo() throws IOException {

        final String infoJson = getResource( RESOURCE_FEED_EXIT_PAPER_INFO  );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, FeedExitPaperInfo > >(){}.getType();
        final Map< String, FeedExitPaperInfo > map = gson.fromJson( infoJson, type );
        // The root key is the resource name without system/, feed_exit_paper_info.
        return map.get( "feed_exit_paper_info" );

    }

    /**
     * ホーム画面ログイン設定
     * @return HomeScreenLoginSettingResult
     * @throws IOException while sending or connecting
     */
    public HomeScreenLoginSettingResult getHomeScreenLoginSetting() throws IOException {

        final String infoJson = getResource( RESOURCE_HOME_SCREEN_LOGIN_SETTING  );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, HomeScreenLoginSettingResult > >(){}.getType();
        final Map< String, HomeScreenLoginSettingResult > map = gson.fromJson( infoJson, type );
        // The root key home_screen_login_setting is the resource name without spparam/.
        return map.get( "home_screen_login_setting" );
    }

    /**
     * 機器のジャム状態を取得する。
     * system/get_jam_statコマンド
     * @return JamStat
     * @throws IOException while sending or connecting
     */
    public JamStat getJamStat() throws IOException {
        final String jamStat = getResource( RESOURCE_JAM_STAT );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, JamStat > >(){}.getType();
        final Map< String, JamStat > map = gson.fromJson( jamStat, type );
        // As with getDoorStat, the root key jam_stat drops system/ and get_.
        return map.get( "jam_stat" );
    }

    /**
     * Java VM情報
     * @return JavaVmInfo
     * @throws IOException while sending or connecting
     */
    public JavaVmInfo getJavaVmInfo() throws IOException {

        final String javaVmInfo = getResource( RESOURCE_JAVA_VM_INFO  );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, JavaVmInfo > >(){}.getType();
        final Map< String, JavaVmInfo > map = gson.fromJson( javaVmInfo, type );
        // replaceAll removes spparam/ to derive the root key, so spparam/java_vm_info is read as
        // java_vm_info. The pattern has no regex metacharacters, so it matches literally.
        return map.get( RESOURCE_JAVA_VM_INFO.replaceAll("spparam/", "") );
    }

    /**
     * getJavaVmVersion
     * @throws IOException while sending or connecting
     */
    public void getJavaVmVersion() throws IOException {
        // Issues the read and discards the body. The method returns nothing and reports only
        // transport failure, through IOException.
        getResource( RESOURCE_JAVA_VM_VERSION );
    }

    /**
     * ジョブ権限設定情報の取得
     * @return JobAuthSetting
     * @throws IOException while sending or connecting
     */
    public JobAuthSetting getJobAuthSetting() throws IOException {

        final String jobAuthSetting;
        final Gson gson;
        final Type type;
        final Map< String, JobAuthSetting > map;

        jobAuthSetting = getResource( RESOURCE_JOB_AUTH_SETTING );

        gson = new Gson();
        type = new TypeToken< Map< String, JobAuthSetting > >(){}.getType();
        map = gson.fromJson( jobAuthSetting, type );

        // The root key job_auth_setting is the resource name without system/get_.
        return map.get( "job_auth_setting" );
    }


    /**
     * ジョブリスト情報の取得
     * @param queId キューID
     * @return SystemJobList
     * @throws IOException while sending or connecting
     */
    public SystemJobList getJobList( final Integer queId ) throws IOException {

        final String jobList;
        final Gson gson;
        final Type type;
        final Map< String, SystemJobList > map;

        // queId must not be null because toString is called on it. The reply is read under
        // job_list whatever queue was asked for.
        jobList = getResource( RESOURCE_JOBLIST + queId.toString() );

        gson = new Gson();
        type = new TypeToken< Map< String, SystemJobList > >(){}.getType();
        map = gson.fromJson( jobList, type );

        return map.get( "job_list" );
    }

    /**
     * 言語コード取得
     * @return Lang
     * @throws IOException while sending or connecting
     */
    public Lang getLang() throws IOException {
        final String lang = getResource( RESOURCE_LANG );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, Lang > >(){}.getType();
        final Map< String, Lang > map = gson.fromJson( lang, type );
        // Expects lang to be a single JSON object. If the device sends an array, as _getLang
        // assumes, Gson throws JsonSyntaxException.
        return map.get( "lang" );
    }

    /**
     * getLatestSsdkVersion
     * @throws IOException while sending or connecting
     */
    public void getLatestSsdkVersion() throws IOException {
        // Fires the read and discards the reply, so only a transport failure reaches the caller.
        getResource( RESOURCE_LATEST_SSDK_VERSION );
    }

    /**
     * lui_machine_file
     * @return LUIファイルのデータ
     * @throws IOException while sending or connecting
     */
    public File getLuiMachineFile( final File file ) throws IOException {

        // Streams the resource into the given file through the transport instead of reading it as
        // text. The File that the Response reports is what gets returned; when there is none, an
        // IOException without a message is thrown.
        final Response resp = this.mFlairClient.getResourceInFile( PATH + "/" + RESOURCE_LUI_MACHINE_FILE, file );
        final File binaryFileBody = resp.getBinaryFileBody();
        if ( binaryFileBody == null ) throw new IOException();
        return binaryFileBody;
    }

    /**
     * LUI機器情報
     * @return LuiMachineInfo
     * @throws IOException while sending or connecting
     */
    public LuiMachineInfo getLuiMachineInfo() throws IOException {
        final String luiMachineInfo = getResource( RESOURCE_LUI_MACHINE_INFO );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, LuiMachineInfo > >(){}.getType();
        final Map< String, LuiMachineInfo > map = gson.fromJson( luiMachineInfo, type );
        // The root key lui_machine_info is derived by removing system/ from the resource key.
        return map.get( RESOURCE_LUI_MACHINE_INFO.replaceAll("system/", "") );
    }

    /**
     * 機器情報
     * @return MachineInfo
     * @throws IOException while sending or connecting
     */
    public MachineInfo getMachineInfo() throws IOException {

        final String machineInfo = getResource( RESOURCE_MACHINEINFO );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, MachineInfo > >(){}.getType();
        final Map< String, MachineInfo > map = gson.fromJson( machineInfo, type );
        // The root key machine_info is derived by removing spparam/, as in getMachineSerial.
        return map.get( RESOURCE_MACHINEINFO.replaceAll("spparam/", "") );
    }

    /**
     * 機器ネットワーク情報を取得する。
     * @return NetworkInfo
     * @throws IOException while sending or connecting
     */
    public NetworkInfo getMachineNetworkInfo() throws IOException {

        final String machineNetworkInfo = getResource( RESOURCE_GET_MACHINE_NETWORK_INFO );

        final Gson gson = new Gson();
        // Parses the entry generically as a map of untyped values and lets NetworkInfo interpret
        // it. In such maps Gson turns JSON numbers into Double. A missing network_info entry
        // reaches the NetworkInfo constructor as null.
        final Type type = new TypeToken< Map< String, HashMap<String, Object> > >(){}.getType();
        final Map< String, HashMap<String, Object> > map = gson.fromJson( machineNetworkInfo, type );
        return new NetworkInfo(map.get( "network_info" ));
    }

    /**
     * マシンシリアルを取得
     * @return MachineSerial
     * @throws IOException while sending or connecting
     */
    public String getMachineSerial() throws IOException {

        final String infoJson = getResource( RESOURCE_MACHINEINFO  );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, MachineInfo > >(){}.getType();
        final Map< String, MachineInfo > map = gson.fromJson( infoJson, type );
        // Repeats the getMachineInfo request and parse, then keeps only the serial from the parsed
        // object.
        return map.get( RESOURCE_MACHINEINFO.replaceAll("spparam/", "") ).getMachineSerial();
    }

    /**
     * 送信設定（メール）
     * @return MailSendInfo
     * @throws IOException while sending or connecting
     */
    public MailSendInfo getMailSend() throws IOException {


        final String mailSendInfo = getResource( RESOURCE_MAIL_SEND );
        // Parses into the MailParam wrapper class instead of a Map. Gson returns null for a null
        // or empty body, and that is the case the parse failed branch handles.
        final MailParam mailSendParam = new Gson().fromJson( mailSendInfo, MailParam.class );

        MailSendInfo info;

        // Both failure branches print a line to standard output and return null, so callers cannot
        // tell them apart from the result alone.
        if (mailSendParam == null) {
            System.out.println("parse failed");
            info = null;

        } else if ( mailSendParam.getMail_sendinfo() == null ) {
            System.out.println("mail_sendinfo = null");
            info = null;

        } else {
            info = mailSendParam.getMail_sendinfo();
        }
        return info;
    }

    /**
     * メモリ情報を取得する。
     * @return MemoryInfo
     * @throws IOException while sending or connecting
     */
    public MemoryInfo getMemoryInfo() throws IOException {
        final String memoryInfo = getResource( RESOURCE_MEMORY_INFO );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, MemoryInfo > >(){}.getType();
        final Map< String, MemoryInfo > map = gson.fromJson( memoryInfo, type );
        // The root key memory_info drops system/get_ from the resource name.
        return map.get( "memory_info" );
    }

    /**
     * アプリケーション通知情報
     * @return Notification
     * @throws IOException while sending or connecting
     */
    public Notification getNotification() throws IOException {

        final String notificationMap = getResource( RESOURCE_NOTIFICATION );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, Notification > >(){}.getType();
        final Map< String, Notification > map = gson.fromJson( notificationMap, type );
        // The reply root has the same name as the resource, so one constant serves as both the
        // path and the key.
        return map.get( RESOURCE_NOTIFICATION );
    }

    /**
     * The root key ope_type_action is derived by removing spparam/ from the resource key.
     */
    public OpeTypeAction getOpeTypeAction() throws IOException {

        final String infoJson = getResource( RESOURCE_OPE_TYPE_ACTION );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, OpeTypeAction > >(){}.getType();
        final Map< String, OpeTypeAction > map = gson.fromJson( infoJson, type );
        return map.get( RESOURCE_OPE_TYPE_ACTION.replaceAll("spparam/", "") );
    }

    /**
     * 用紙情報
     * @return Paper
     * @throws IOException while sending or connecting
     */
    public Paper getPaper() throws IOException {
        final String paper = getResource( RESOURCE_PAPER );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, Paper > >(){}.getType();
        final Map< String, Paper > map = gson.fromJson( paper, type );
        // The resource name paper doubles as the root key, as in getNotification.
        return map.get( RESOURCE_PAPER );
    }

    /**
     * 個人情報保護設定の取得
     * @return PersonalInfoProtect
     * @throws IOException while sending or connecting
     */
    public PersonalInfoProtect getPersonalInfoProtect() throws IOException {

        final String personalInfoProtect;
        final Gson gson;
        final Type type;
        final Map< String, PersonalInfoProtect > map;

        personalInfoProtect = getResource( RESOURCE_PERSONAL_INFO_PROT );

        gson = new Gson();
        type = new TypeToken< Map< String, PersonalInfoProtect > >(){}.getType();
        map = gson.fromJson( personalInfoProtect, type );

        // The root key personal_information_protect drops system/get_ from the resource name.
        return map.get( "personal_information_protect" );
    }

    /**
     * 装置(手差し部)状態
     * @return PltExTrayStat
     * @throws IOException while sending or connecting
     */
    public PltExTrayStat getPltExTrayStat() throws IOException {

        final String infoJson = getResource( RESOURCE_PLT_EXTRAY_STAT );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, PltExTrayStat > >(){}.getType();
        final Map< String, PltExTrayStat > map = gson.fromJson( infoJson, type );
        // The root key plt_extray_stat is the resource name without system/get_.
        return map.get( "plt_extray_stat" );
    }

    /**
     * 装置（トレイ）状態
     * @return プラッテン排紙トレイ状態
     * @throws IOException while sending or connecting
     */
    public PltFdTrayStat getPltFdTrayStat() throws IOException {
        final String tray = getResource( RESOURCE_PLT_FDTRAY_STAT );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, PltFdTrayStat > >(){}.getType();
        final Map< String, PltFdTrayStat > map = gson.fromJson( tray, type );
        // The root key plt_fdtray_stat is the resource name without system/get_.
        return map.get( "plt_fdtray_stat" );
    }

    /**
     * 印刷優先指定設定の取得
     * @return PrintPrioritySetting
     * @throws IOException while sending or connecting
     */
    public PrintPrioritySetting getPrintPrioritySetting() throws IOException {

        final String printPrioritySetting;
        final Gson gson;
        final Type type;
        final Map< String, PrintPrioritySetting > map;

        printPrioritySetting = getResource( RESOURCE_PRINT_PRIORITY );

        gson = new Gson();
        type = new TypeToken< Map< String, PrintPrioritySetting > >(){}.getType();
        map = gson.fromJson( printPrioritySetting, type );

        // The root key print_priority_setting is the resource name without system/get_.
        return map.get( "print_priority_setting" );
    }

    /**
     * 送信設定（スキャン）
     * @return ScanSendInfo
     * @throws IOException while sending or connecting
     */
    public ScanSendInfo getScanSend() throws IOException {

        final String resource = getResource( RESOURCE_SCAN_SEND );
        // Parses into the ScanParam wrapper class. A null or empty body gives a null object, which
        // leads to the parse failed branch.
        final ScanParam param = new Gson().fromJson( resource, ScanParam.class );

        ScanSendInfo info;

        if( param == null ){
            System.out.println( "parse failed" );
            info = null;

        } else if ( param.getScan_sendinfo() == null ) {
            System.out.println( "scan_sendinfo = null" );
            info = null;

        } else {
            info = param.getScan_sendinfo();

            // When a resend section is present, its resend flag is set from resend_num before
            // returning. A resend_num of 0 sets the flag to 1, and any other count, such as 3,
            // sets it to 0. The returned object is the one changed here.
            if( info.getResend() != null ) {
                final Resend resend = info.getResend();
                if( resend.getResend_num() == 0 ) {
                    resend.setResend( 1 );
                } else {
                    resend.setResend( 0 );
                }
            }
        }

        return info;
    }

    /**
     * getSsdkVersion
     * @throws IOException while sending or connecting
     */
    public void getSsdkVersion() throws IOException {
        // Fires the read and discards the reply; the method returns nothing to inspect.
        getResource( RESOURCE_SSDK_VERSION );
    }

    /**
     * サプライ情報
     * @return Supply
     * @throws IOException while sending or connecting
     */
    public Supply getSupply() throws IOException {
        final String supply = getResource( RESOURCE_SUPPLY );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, Supply > >(){}.getType();
        final Map< String, Supply > map = gson.fromJson( supply, type );
        // The resource name supply doubles as the root key.
        return map.get( RESOURCE_SUPPLY );
    }

    /**
     * サプライ状態
     * @return SupplyStates
     * @throws IOException while sending or connecting
     */
    public SupplyStates getSupplyStates() throws IOException {
        final String states = getResource( RESOURCE_PLT_SPLY_STAT );
        final Gson gson = new Gson();
        final Type type =
                new TypeToken< Map< String, SupplyStates > >(){}.getType();
        final Map< String, SupplyStates > map;

        final SupplyStates supplyStates;

        // Only JSON syntax failures are caught; they are logged at debug level and become a null
        // result. Transport IOExceptions still propagate. A missing plt_sply_stat entry also gives
        // null, so null covers both cases.
        try {
            map = gson.fromJson( states, type );
            supplyStates = map.get( "plt_sply_stat" );

        } catch (final JsonSyntaxException e) {
            Log.d( "CatsClient", "JsonSyntaxException" );
            return null;
        }

        return supplyStates;
    }

    /**
     * システムコンフィグ
     * @return Sysconfig
     * @throws IOException while sending or connecting
     */
    public Sysconfig getSysconfig() throws IOException {
        final String sysconfig = getResource( RESOURCE_SYSCONFIG );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, Sysconfig > >(){}.getType();
        final Map< String, Sysconfig > map = gson.fromJson( sysconfig, type );
        // The root key sysconfig comes from removing system/ from the resource key.
        return map.get( RESOURCE_SYSCONFIG.replaceAll("system/", "") );
    }

    /**
     * システムパラメータ情報
     * @return Sysparam
     * @throws IOException while sending or connecting
     */
    public Sysparam getSysparam() throws IOException {
        final String sysparam = getResource( RESOURCE_SYSPARAM );
        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, Sysparam > >(){}.getType();
        final Map< String, Sysparam > map = gson.fromJson( sysparam, type );
        // The root key sysparam comes from removing system/ from the resource key.
        return map.get( RESOURCE_SYSPARAM.replaceAll("system/", "") );
    }

    /**
     * システム情報
     * @return SystemInfo
     * @throws IOException while sending or connecting
     */
    public SystemInfo getSystemInfo() throws IOException {

        final String systemInfo;
        final Gson gson;
        final Type type;
        final Map< String, SystemInfo > map;

        systemInfo = getResource( RESOURCE_SYSTEM_INFO );

        gson = new Gson();
        type = new TypeToken< Map< String, SystemInfo > >(){}.getType();
        map = gson.fromJson( systemInfo, type );

        // The root key system_info is the resource name without system/get_.
        return map.get( "system_info" );
    }

    /**
     * 時刻情報取得
     * @return TimeZoneSettingsGet
     * @throws IOException while sending or connecting
     */
    public TimeZoneSettingsGet getTimeZone() throws IOException {

        final String timeZoneSettingsGet;
        final Gson gson;
        final Type type;
        final Map< String, TimeZoneSettingsGet > map;

        timeZoneSettingsGet = getResource( RESOURCE_TIME_ZONE_SETTINGS );

        gson = new Gson();
        type = new TypeToken< Map< String, TimeZoneSettingsGet > >(){}.getType();
        map = gson.fromJson( timeZoneSettingsGet, type );

        // The root key time_zone_settings is derived by removing system/.
        return map.get( RESOURCE_TIME_ZONE_SETTINGS.replaceAll("system/", "") );
    }

    public void hybridAppMngReq( final int kind, final String product_id, final String licence_file_path, final String apli_object_path ) throws IOException {
        final Map< String, String > paramMap = new HashMap<>();

        // All data travels in the query string and the map stays empty. Kind 0 fills only
        // apli_object_path, kind 1 leaves both paths empty, and kind 2 or any other value fills
        // only licence_file_path. For example, kind 1 with product_id p gives
        // ?kind=1&product_id=p&licence_file_path=&apli_object_path=. Values are concatenated as
        // given.
        setResourcesId( RESOURCE_HYBRID_APP_MNG_REQ + (
                kind == 0 ? ( "?kind=" + kind + "&product_id=" + product_id + "&licence_file_path=&apli_object_path=" + apli_object_path )
                        : kind == 1 ? ( "?kind=" + kind + "&product_id=" + product_id + "&licence_file_path=&apli_object_path=" )
                        : kind == 2 ? ( "?kind=" + kind + "&product_id=" + product_id + "&licence_file_path=" + licence_file_path + "&apli_object_path=" )
                        : ( "?kind=" + kind + "&product_id=" + product_id + "&licence_file_path=" + licence_file_path + "&apli_object_path=" ) )
                , paramMap );

    }

    /**
     * inputDispCheetah
     * @throws IOException while sending or connecting
     */
    public void inputDispCheetah(final int disp) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // The int disp is sent as decimal text, and the reply is discarded.
        paramMap.put( "disp", String.valueOf(disp));

        setResourcesId( RESOURCE_AUTH_DISP_CHEETAH_SCREEN, paramMap );
    }

    /**
     * inputOptionSkb
     * @throws IOException while sending or connecting
     */
    public void inputOptionSkb(final String option_skb) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // The string is placed in the map as given; no conversion or null check happens here.
        paramMap.put( "option_skb", option_skb);
        setResourcesId( RESOURCE_AUTH_OPTION_SKB, paramMap );
    }


    /**
     * inputPass
     * @throws IOException while sending or connecting
     */
    public void inputPass(final String password) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "password", password);
        // The password goes into the parameter map unchanged, and the reply is not read.
        setResourcesId( RESOURCE_AUTH_INPUT_PASS, paramMap );
    }

    /**
     * inputPassCancel
     * @throws IOException while sending or connecting
     */
    public void inputPassCancel() throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        // Bare command: an empty map, and the reply is ignored.
        setResourcesId( RESOURCE_AUTH_INPUT_PASS_CANCEL, paramMap );
    }

    /**
     * inputPin
     * @throws IOException while sending or connecting
     */
    public void inputPin(final String pin) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "pin", pin);
        // The PIN string is passed through unchanged as the pin parameter.
        setResourcesId( RESOURCE_AUTH_INPUTPIN, paramMap );
    }

    /**
     * キーボード入力情報通知
     *
     * @throws IOException while sending or connecting
     */
    public void keyboardInputInfo( final int result, final String inputInfo, final int cancelReason )
            throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "result", String.valueOf(result));
        // String.valueOf turns a null inputInfo into the text null. result and cancel_reason are
        // plain ints sent as decimal text.
        paramMap.put( "input_info", String.valueOf(inputInfo));
        paramMap.put( "cancel_reason", String.valueOf(cancelReason));

        setResourcesId( RESOURCE_AUTH_KEYBOARD_INPUT_INFO, paramMap );
    }

    /**
     * loginUserInfo
     * システムユーザ情報設定通知コマンド。
     * @param kind リクエスト種別
     * @param stat ログインユーザーステータス
     * @param input_mode 入力モード
     * @param user_id ユーザID
     * @param password パスワード
     * @param auth_device 認証機器
     * @throws IOException while sending or connecting
     */
    public void loginUserInfo( final int kind,
            final int stat,
            final int input_mode,
            final String user_id,
            final String password,
            final int auth_device ) throws IOException {
        final Map< String, String > paramMap = new HashMap<>();
        paramMap.put( "kind", Integer.toString( kind ) );
        paramMap.put( "stat", Integer.toString( stat ) );
        paramMap.put( "input_mode", Integer.toString( input_mode ) );
        // user_id and password are inserted as given, while the numeric fields are converted with
        // Integer.toString.
        paramMap.put( "user_id", user_id );
        paramMap.put( "password", password );
        paramMap.put( "auth_device", Integer.toString( auth_device ) );

        setResourcesId( RESOURCE_LOGIN_USER_INFO, paramMap );
    }

    /**
     * normalAuthDisplay
     * @throws IOException while sending or connecting
     */
    public void normalAuthDisplay(final int disp) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // Sent to the normal-auth display resource; oneshotAuthDisplay and inputDispCheetah send
        // the same disp parameter to their own resources.
        paramMap.put( "disp", String.valueOf(disp));
        setResourcesId( RESOURCE_AUTH_NORMAL_AUTH_DISPLAY, paramMap );
    }

    /**
     * notifyAppManagementResult
     * @param apli_id appli id
     * @param service_id service id
     * @param request_kind request type
     * @param result_id result id
     * @throws IOException while sending or connecting
     */
    public void notifyAppManagementResult(final int apli_id,
            final int service_id,
            final int request_kind,
            final int result_id
            ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "apli_id", Integer.toString(apli_id));
        paramMap.put( "service_id", Integer.toString(service_id));
        paramMap.put( "request_kind", Integer.toString(request_kind));
        paramMap.put( "result_id", Integer.toString(result_id));

        // Logs all four values to standard output. The labels are joined without separators,
        // giving text such as apli_id:3service_id:4.
        System.out.println( "notifyAppManagementResult:apli_id:" + apli_id + "service_id:" + service_id + "request_kind:" + request_kind + "result_id" +result_id );

        setResourcesId( RESOURCE_APP_MANAGE_RESULT, paramMap );

    }

    /**
     * notifyCheetahFirmVersionList
     * @throws IOException while sending or connecting
     */
    public void notifyCheetahFirmVersionList(final int info_num, final int next, final String data) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // The counters travel in the query string and data goes as the string body; info_num 2 and
        // next 1 give ?info_num=2&next=1.
        final String param = "?info_num=" + info_num + "&next=" + next;

        Log.d( "CatsClient", "notifyCheetahFirmVersionList: info_num=" + info_num + ", next=" + next );

        sendStringData( RESOURCE_CHEETAH_FIRM_VERSION_LIST + param, data);
    }

    /**
     * notifyCheetahPrgDownloadStat
     * @throws IOException while sending or connecting
     */
    public void notifyCheetahPrgDownloadStat(final int stat, final int percentage, final String err_code) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // All three values go in the query string, and a null err_code becomes the text null
        // through concatenation. For example, stat 1 and percentage 50 give
        // ?stat=1&percentage=50&err_code=null.
        final String param = "?stat=" + stat + "&percentage=" + percentage + "&err_code=" + err_code;

        Log.d( "CatsClient", "notifyCheetahPrgDownloadStat: stat=" + stat + ", percentage=" + percentage + ", err_code=" + err_code );

        setResourcesId( RESOURCE_CHEETAH_PRG_DOWNLOAD_STAT + param, paramMap );

    }

    /**
     * notifyCheetahPrgUpdateStart
     * @throws IOException while sending or connecting
     */
    public void notifyCheetahPrgUpdateStart() throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        Log.d( "CatsClient", "notifyCheetahPrgUpdateStart:" );

        // Bare notification with no parameters; only the log line and the request happen.
        setResourcesId( RESOURCE_CHEETAH_PRG_UPDATE_START, paramMap );

    }

    /**
     * notifyExportMessageResult
     * Webマネージャで行っているエクスポート結果通知メッセージ
     */
    public void notifyExportMessageResult( final String message_kind, final int modele_id, final int request_kind, final int target_num, final String result ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "message_kind", message_kind );
        // The argument named modele_id is sent under the parameter name module_id.
        paramMap.put( "module_id", Integer.toString( modele_id ) );
        paramMap.put( "request_kind", Integer.toString( request_kind ) );
        paramMap.put( "target_num", Integer.toString( target_num ) );
        paramMap.put( "result", result );

        setResourcesId( RESOURCE_PREFS_EXPORT_MSG_RES, paramMap );

    }

    /**
     * notifyExportRequestResult
     * Webマネージャで行っているエクスポート結果通知リクエスト
     */
    public void notifyExportRequestResult( final int module_id, final int request_id, final int request_kind, final String result, final int all,
            final int now ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "module_id", Integer.toString( module_id ) );
        paramMap.put( "request_id", Integer.toString( request_id ) );
        paramMap.put( "request_kind", Integer.toString( request_kind ) );
        paramMap.put( "result", result );
        paramMap.put( "all", Integer.toString( all ) );
        // Progress is reported as the counts all and now, sent as decimal text alongside the ids
        // and the result string.
        paramMap.put( "now", Integer.toString( now ) );

        setResourcesId( RESOURCE_PREFS_EXPORT_REQ_RES, paramMap );

    }

    /**
     * notifyImportMsgResult
     * Webマネージャで行っているインポート結果通知メッセージ応答
     */
    public void notifyImportMsgResult( final String message_kind, final int modele_id, final int request_kind, final String result ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "message_kind", message_kind );
        paramMap.put( "module_id", Integer.toString( modele_id ) );
        paramMap.put( "request_kind", Integer.toString( request_kind ) );
        // Has the same shape as notifyExportMessageResult but without target_num; modele_id is
        // again sent as module_id.
        paramMap.put( "result", result );

        setResourcesId( RESOURCE_PREFS_IMPORT_MSG_RES, paramMap );

    }

    /**
     * notifyImportRequestResult
     * Web マネージャで行ったインポート結果通知、リクエストコマンドの応答
     */
    public void notifyImportRequestResult( final int module_id, final int request_id, final int request_kind, final String result, final int all,
            final int now ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "module_id", Integer.toString( module_id ) );
        paramMap.put( "request_id", Integer.toString( request_id ) );
        paramMap.put( "request_kind", Integer.toString( request_kind ) );
        paramMap.put( "result", result );
        paramMap.put( "all", Integer.toString( all ) );
        paramMap.put( "now", Integer.toString( now ) );

        // Uses the import request constant exactly as its declaration spells it.
        setResourcesId( RESOUECE_PREFS_IMPORT_REQ_RES, paramMap );

    }

    /**
     * notifyLuiUpdate
     * @throws IOException while sending or connecting
     */
    public void notifyLuiUpdate(final int stat) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // stat goes in the query string and the parameter map stays empty; stat 2 gives
        // system/notify_lui_update?stat=2.
        final String param = "?stat=" + stat;

        Log.d( "CatsClient", "notifyLuiUpdate: stat=" + stat );

        setResourcesId( RESOURCE_NOTIFY_LUI_UPDATE + param, paramMap );

    }

    /**
     * SC状態通知
     * @param scKind sc種別
     * @throws IOException while sending or connecting
     */
    public String notifyScStat(final String scKind) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // Returns the raw reply text without parsing. SC_KIND_EMMC_LIMIT is the one scKind value
        // this class declares.
        paramMap.put( "sc_kind", scKind );

        return setResourcesId( RESOURCE_CHEETAH_APLI_SC_STAT, paramMap );
    }

    /**
     * oneshotAuthDisplay
     * @throws IOException while sending or connecting
     */
    public void oneshotAuthDisplay(final int disp) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "disp", String.valueOf(disp));
        // Same disp pattern as normalAuthDisplay, sent to the one-shot display resource.
        setResourcesId( RESOURCE_AUTH_ONESHOT_AUTH_DISPLAY, paramMap );

    }

    /**
     * pullFwUpdateReq
     * この関数は、機器のファームウェアアップデートモジュールに要求します。
     * @param mode  0: 最新の世代に更新 0以外：年月での指定（YYYYMM）
     * @param start 検索範囲開始月 YYYYMM（YYYY=年、MM=月）
     * @param end 検索範囲終了月 YYYYMM（YYYY=年、MM=月）
     * @param marketver  0:macket以外（通常モード） 0以外：macketバージョン
     */
    public void pullFwUpdateReq(final int mode, final String start, final String end, final int marketver) throws IOException {
        //機器のファームウェアアップデートモジュールに要求します。

        String Start = start;
        String End = end;

        // Mode 0 blanks start and end so they are sent empty whatever the caller passed; any other
        // mode sends them as given. Mode 0 with marketver 0 gives ?mode=0&start=&end=&marketver=0.
        if (mode == 0) {
            Start = "";
            End = "";
        }

        final String param = "?mode=" + mode + "&start=" + Start + "&end=" + End + "&marketver=" + marketver;

        setResourcesId( RESOURCE_PULL_FW_UPDATE_REQ + param, new HashMap<String, String>() );

    }

    /**
     * putNotifyTouchStatusMonitorKey
     * この関数は、タッチ状態通知一覧画面でハードキーを押下したことを通知します。
     * @return 処理結果
     * @throws IOException while sending or connecting
     */
    public NotifyTouchStatusMonitorKey putNotifyTouchStatusMonitorKey() throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // No parameters are sent. The answer is read from notify_touch_status_monitor_key_result.
        final String notifyTouchStatusMonitorKey = setResourcesId( RESOURCE_NOTIFY_TOUCH_STATUS, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, NotifyTouchStatusMonitorKey>>(){}.getType();
        final Map<String, NotifyTouchStatusMonitorKey> map = gson.fromJson( notifyTouchStatusMonitorKey, type );
        return map.get("notify_touch_status_monitor_key_result");
    }

    /**
     * putPaperSettingResult
     * Paper Setting Result
     *
     * @param set_tray_lang_id  set_tray_lang_id
     * @param paper_cut paper_cut
     * @param paper_type_thick_setting  paper_type_thick_setting
     * @param paper_type_lang_id  paper_type_lang_id
     * @param paper_thick_lang_id paper_thick_lang_id
     * @param auto_paper_selection  auto_paper_selection
     * @return PaperSettingResultAns
     * @throws IOException while sending or connecting
     */
    public PaperSettingResultAns putPaperSettingResult( final long set_tray_lang_id,
            final int paper_cut, final int paper_type_thick_setting, final long paper_type_lang_id,
            final long paper_thick_lang_id, final int auto_paper_selection ) throws IOException {
        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // The long ids are narrowed to int before formatting, so values outside the int range
        // wrap; 4294967297 is sent as 1.
        paramMap.put( "set_tray_lang_id", Integer.toString((int)set_tray_lang_id));
        paramMap.put( "paper_cut", Integer.toString(paper_cut));
        paramMap.put( "paper_type_thick_setting", Integer.toString(paper_type_thick_setting));
        paramMap.put( "paper_type_lang_id", Integer.toString((int)paper_type_lang_id));
        paramMap.put( "paper_thick_lang_id", Integer.toString((int)paper_thick_lang_id));
        paramMap.put( "auto_paper_selection", Integer.toString(auto_paper_selection));

        final String paperSettingResult = setResourcesId( RESOURCE_PAPER_SETTING_RESULT, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, PaperSettingResultAns>>(){}.getType();
        final Map<String, PaperSettingResultAns> map = gson.fromJson( paperSettingResult, type );
        // The answer is read from paper_setting_result_ans, which is null when the reply lacks
        // that key.
        return map.get("paper_setting_result_ans");
    }

    /**
     * putStatusMonitorTabDisplay
     * この関数は、ステータス表示画面状態を通知します。
     * @param state 状態
     * @param tab タブ
     * @return ret
     * @throws IOException while sending or connecting
     */
    public StatusMonitorTabDisplay putStatusMonitorTabDisplay(final int state, final int tab) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "state", Integer.toString(state));
        paramMap.put( "tab", Integer.toString(tab));

        final String statusMonitorTabDisplay = setResourcesId( RESOURCE_NOTIFY_STATUS_MONITOR_TAB, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, StatusMonitorTabDisplay>>(){}.getType();
        final Map<String, StatusMonitorTabDisplay> map = gson.fromJson( statusMonitorTabDisplay, type );
        // The answer is read from status_monitor_tab_display_result, named after the resource with
        // _result added.
        return map.get("status_monitor_tab_display_result");
    }

    /**
     * 週刊タイマー解除コード画面表示状態
     * @param disp 解除コード画面表示状態
     * @throws IOException while sending or connecting
     */
    public void putWeeklyClearCodeDispState(final int disp) throws IOException {
        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "disp", Integer.toString(disp));
        // Reports the display state of the code screen; clearWeeklyClearCode and reqestCodeRelease
        // use the neighbouring weekly timer resources.
        setResourcesId( RESOURCE_WEEKLY_TIMER_OFF_CODE_SCREEN_STAT, paramMap );
    }

    /**
     * reqestCodeRelease
     * 週刊タイマーの解除コード認証を行います。
     * @param code 解除コード
     * @return WeeklyClearResult
     * @throws IOException while sending or connecting
     */
    public WeeklyClearResult reqestCodeRelease( final String code ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "code", code );

        // The code is sent as given, and the answer is read from coderelease, not from the
        // resource name.
        final String CodeRelease = setResourcesId( RESOURCE_WEEKLYTIMER_RELEASE, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, WeeklyClearResult>>(){}.getType();
        final Map<String, WeeklyClearResult> map = gson.fromJson( CodeRelease, type );
        return map.get("coderelease");
    }

    /**
     * requestChallengeResponse
     * この関数は、インテグリティチェックのチャレンジを要求します。
     * @return challenge_response
     * @throws IOException while sending or connecting
     */
    public ChallengeResponse requestChallengeResponse() throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        // type request asks for a new challenge. responseChallengeResponse sends type response
        // with the answer to the same resource, and both methods read the challenge_response root.
        paramMap.put( "type", "request" );

        final String challengeResponse = setResourcesId( RESOURCE_INTEGRITY_CHECK_CHALLENGE_RESPONSE, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, ChallengeResponse>>(){}.getType();
        final Map<String, ChallengeResponse> map = gson.fromJson( challengeResponse, type );
        return map.get("challenge_response");
    }

    /**
     * requestFirmBack
     * この関数は、機器のファームウェアアップデートモジュールに要求します。
     * @throws IOException while sending or connecting
     */
    public void requestFirmBack() throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        // Bare request with an empty map; nothing is returned.
        setResourcesId( RESOURCE_FIRM_BACK_REQ, paramMap );
    }

    /**
     * inputPinCancel
     * @throws IOException while sending or connecting
     */
    public void requestInputPinCancel() throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        // Sends key_event 6 on the shared touch-key resource. The cancel, confirm and not-exe
        // methods below differ only in this number, using 2, 1, 4 and 5.
        paramMap.put( "key_event", String.valueOf( 6 ) );
        setResourcesId( RESOURCE_AUTH_TOUCHKEY_EVENT, paramMap );
    }

    /**
     * requestJavaVmRomInfo
     * この関数は、JavaVM ROM情報を要求します。
     *
     * @throws IOException while sending or connecting
     */
    public void requestJavaVmRomInfo() throws IOException {

        // Fires the read and discards the reply.
        getResource( RESOURCE_JAVA_VM_ROM_INFO  );

    }

    /**
     * rquestLogin
     * @param userid userid
     * @param passwd password
     * @throws IOException while sending or connecting
     */
    public void requestLogin(final String userid, final String passwd) throws IOException {
        // Defaults auth_device to 1.
        requestLogin(userid, passwd, 1);
    }
    /**
     * rquestLogin
     * @param userid userid
     * @param passwd password
     * @param auth_device auth_device
     * @throws IOException while sending or connecting
     */
    public void requestLogin(final String userid, final String passwd, int auth_device) throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        // The user id is sent as userid here, while loginUserInfo uses user_id; each resource has
        // its own parameter names.
        paramMap.put( "userid", userid );
        paramMap.put( "password", passwd );
        paramMap.put( "auth_device", Integer.toString(auth_device) );
        setResourcesId( RESOURCE_AUTH_LOGIN, paramMap );
    }

    /**
     * requestLoginCancel
     * @throws IOException while sending or connecting
     */
    public void requestLoginCancel() throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        // key_event 2 on the touch-key resource.
        paramMap.put( "key_event", String.valueOf( 2 ) );
        setResourcesId( RESOURCE_AUTH_TOUCHKEY_EVENT, paramMap );
    }

    /**
     * requestLoginNotExe
     * @throws IOException while sending or connecting
     */
    public void requestLoginNotExe() throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        // key_event 1 on the touch-key resource.
        paramMap.put( "key_event", String.valueOf( 1 ) );
        setResourcesId( RESOURCE_AUTH_TOUCHKEY_EVENT, paramMap );
    }

    /**
     * requestLogout
     * @throws IOException while sending or connecting
     */
    public void requestLogout(final int factor) throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        // factor is passed through as decimal text to the logout resource; no touch-key event is
        // sent.
        paramMap.put( "factor", String.valueOf( factor ) );
        setResourcesId( RESOURCE_AUTH_LOGOUT, paramMap );
    }

    /**
     * requestLogoutCancel
     * @throws IOException while sending or connecting
     */
    public void requestLogoutCancel() throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        paramMap.put( "key_event", String.valueOf( 4 ) );
        // key_event 4 on the touch-key resource.
        setResourcesId( RESOURCE_AUTH_TOUCHKEY_EVENT, paramMap );
    }

    /**
     * requestLogoutConfirml
     * @throws IOException while sending or connecting
     */
    public void requestLogoutConfirml() throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        paramMap.put( "key_event", String.valueOf( 5 ) );
        // key_event 5 on the touch-key resource.
        setResourcesId( RESOURCE_AUTH_TOUCHKEY_EVENT, paramMap );
    }

    /**
     * requestShortcutList
     * @throws IOException while sending or connecting
     */
    public void requestShortcutList() throws IOException {
        final Map< String, String > paramMap = new HashMap< String, String >();
        // Bare request with an empty map; the reply text is discarded.
        setResourcesId( RESOURCE_SHORTCUT_LIST, paramMap );
    }

    /**
     * ログを機器内に保存する。
     * @return result
     * @throws IOException while sending or connecting
     */
    public LogWriteResult requestWriteLog( final String logString ) throws IOException {
        // Sends the log text itself as the PUT body rather than as a named parameter.
        final String res = sendData( RESOURCE_LOG_TRACE_WRITE_LOG, logString );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, LogWriteResult>>(){}.getType();
        final Map<String, LogWriteResult> map = gson.fromJson( res, type );

        // Gson returns null for a null or empty reply, so a null map means no usable body. The
        // error log then tells a missing reply apart from an empty or blank one, and both cases
        // return null.
        if ( map != null ) return map.get( "write_log" );

        if ( res == null ) {
            Log.e( "CatsClient", "requestWriteLog rootMap:null response:null" );
            return null;
        } else {
            Log.e( "CatsClient", "requestWriteLog rootMap:null response:"+res );
            return null;
        }
    }

    /**
     * responseChallengeResponse
     * この関数は、インテグリティチェックのチャレンジに応答します。
     * @param value レスポンスデータ
     * @return challenge_response
     * @throws IOException while sending or connecting
     */
    public ChallengeResponse responseChallengeResponse(final String value ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "type", "response");
        paramMap.put( "value", value );

        // Same resource and root key as requestChallengeResponse, with type response and the
        // caller's value.
        final String challengeResponse = setResourcesId( RESOURCE_INTEGRITY_CHECK_CHALLENGE_RESPONSE, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, ChallengeResponse>>(){}.getType();
        final Map<String, ChallengeResponse> map = gson.fromJson( challengeResponse, type );
        return map.get("challenge_response");
    }

    /**
     * sendBuzzerSetting
     * @param kind ブザーの種類
     * @param value 設定値
     * @return BuzzerSetting
     * @throws IOException while sending or connecting
     */
    public BuzzerSetting sendBuzzerSetting(final int kind, final int value) throws IOException {

        final Map<String, String> paramMap =
                new HashMap<String, String>();

        paramMap.put("kind", Integer.toString(kind));
        paramMap.put("value", Integer.toString(value));

        final String result = setResourcesId(RESOURCE_PANEL_BUZZER, paramMap);

        final Gson gson = new Gson();
        final Type type = new TypeToken<Map<String, BuzzerSetting>>() {
        }.getType();
        final Map<String, BuzzerSetting> map = gson.fromJson(result, type);
        // Removing system/ gives the root key operation_panel_buzzer_setting. The job-end, lost
        // and warm-up setters follow the same pattern with their own keys.
        return map.get(RESOURCE_PANEL_BUZZER.replaceAll("system/", ""));
    }

    /**
     * sendJobEndBuzzerSetting
     * @param kind ブザーの種類
     * @param value 設定値
     * @return BuzzerSetting
     * @throws IOException while sending or connecting
     */
    public BuzzerSetting sendJobEndBuzzerSetting( final int kind, final int value ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "kind", Integer.toString( kind ) );
        paramMap.put( "value", Integer.toString( value ) );

        final String result = setResourcesId( RESOURCE_JOB_END_BUZZER, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, BuzzerSetting>>() {
        }.getType();
        final Map<String, BuzzerSetting> map = gson.fromJson(result, type);
        // The root key is operation_panel_buzzer_job_end_setting.
        return map.get( RESOURCE_JOB_END_BUZZER.replaceAll( "system/", "" ) );
    }

    /**
     * sendLostBuzzerSetting
     * @param kind ブザーの種類
     * @param value 設定値
     * @return BuzzerSetting
     * @throws IOException while sending or connecting
     */
    public BuzzerSetting sendLostBuzzerSetting( final int kind, final int value ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "kind", Integer.toString( kind ) );
        paramMap.put( "value", Integer.toString( value ) );

        final String result = setResourcesId( RESOURCE_LOST_BUZZER, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, BuzzerSetting>>() {
        }.getType();
        final Map<String, BuzzerSetting> map = gson.fromJson(result, type);
        // The root key is operation_panel_buzzer_lost_original_setting.
        return map.get( RESOURCE_LOST_BUZZER.replaceAll( "system/", "" ) );
    }

    /**
     * sendSmcReport
     * @param result 判定結果
     * @param total_item_num 総項目数
     * @param item_num 送信項目数
     * @param data 送信データ
     * @throws IOException while sending or connecting
     */
    public Response sendSmcReport( final int result, final int total_item_num, final int item_num, final String data) throws IOException {
        //SMC管理
        final String param = "?result=" + result + "&total_item_num=" + total_item_num + "&item_num=" + item_num;
        // The counters go in the query string and data goes as the body. The whole Response is
        // returned so the caller can inspect it; result 0, total 10 and item 5 give
        // ?result=0&total_item_num=10&item_num=5.
        return sendStringData( RESOURCE_SMC_CH_REPOIRT_ANS + param, data);

    }

    /**
     * sendSpCommandRes
     * @param kind mode page kind
     * @param req_id request ID
     * @param sp_no SP Code item information（Main）
     * @param sp_sub_no SP Code item information（Sub）
     * @param result Processing results
     * @param data Data
     * @throws IOException while sending or connecting
     */
    public void sendSpCommandRes(final int kind, final int req_id, final int sp_no, final int sp_sub_no, final int result, final String data) throws IOException {

        Map<String, String> paramMap =
                new HashMap<String, String>();

        paramMap.put("kind", String.valueOf(kind));
        paramMap.put("req_id", String.valueOf(req_id));
        paramMap.put("sp_no", String.valueOf(sp_no));
        paramMap.put("sp_sub_no", String.valueOf(sp_sub_no));
        paramMap.put("result", String.valueOf(result));
        // Unlike sendSmcReport, data here is a parameter in the map, not a body.
        paramMap.put("data", data);

        setResourcesId(RESOURCE_SP_COMMAND_RES, paramMap);
    }

    /**
     * sendWarmupBuzzerSetting
     * @param kind ブザーの種類
     * @param value 設定値
     * @return BuzzerSetting
     * @throws IOException while sending or connecting
     */
    public BuzzerSetting sendWarmupBuzzerSetting( final int kind, final int value ) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "kind", Integer.toString( kind ) );
        paramMap.put( "value", Integer.toString( value ) );

        final String result = setResourcesId( RESOURCE_WARMUP_BUZZER, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken<
                Map<String, BuzzerSetting>>() {
        }.getType();
        final Map<String, BuzzerSetting> map = gson.fromJson(result, type);
        // The root key is operation_panel_buzzer_warm_up_setting.
        return map.get( RESOURCE_WARMUP_BUZZER.replaceAll( "system/", "" ) );
    }

    /**
     * sessionClose
     * @throws IOException while sending or connecting
     */
    public void sessionClose() throws IOException {

        final Map< String, String > paramMap = new HashMap< String, String>();

        // Bare command: an empty map with the reply ignored.
        setResourcesId( RESOURCE_SESSION_CLOSE, paramMap );
    }

    /**
     * set_apli_offline_ans
     * @param id apli id （Information acquisition source application ID）
     * @param mode 処理モード
     * @param appli_kind アプリ種別
     * @param ans 回答
     * @throws IOException while sending or connecting
     */
    public void setAppliOfflineAns(final int id, final int mode, final int appli_kind, final int ans) throws IOException {

        final Map< String, String > paramMap = new HashMap< String, String >();

        paramMap.put( "id", Integer.toString( id ) );
        paramMap.put( "mode", Integer.toString( mode ) );
        paramMap.put( "appli_kind", Integer.toString( appli_kind ) );
        paramMap.put( "ans", Integer.toString( ans ) );

        setResourcesId( RESOURCE_APPLI_OFFLINE_ANS, paramMap );
    }

    /**
     * set_apli_offline_ans
     * @param ans AppliOfflineAns
     * @throws IOException while sending or connecting
     */
    public void setAppliOfflineAns(final AppliOfflineAns ans) throws IOException {
        // Unpacks the object through its raw getters and delegates, so both overloads send the
        // same four parameters.
        setAppliOfflineAns(ans.getId(), ans.getModeRaw(), ans.getAppliKindRaw(), ans.getAnsRaw());
    }

    /**
     * dataEraseExecAns
     * @param result result
     * @throws IOException while sending or connecting
     */
    public void setDataEraseExecAns(final int result) throws IOException {

        // Prints the result to standard output before sending.
        System.out.println("DataEraseExecAns: " + result);

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "result", Integer.toString(result));

        setResourcesId( RESOURCE_DATA_ERASE_EXEC_ANS, paramMap );

    }

    /**
     * 指定ジョブを実行対象にする
     * @param isJobRestart リトライ or リトライ以外
     * @param list list of jobs
     * @return job_stop_resume_reqMap
     * @throws IOException while sending or connecting
     */
    public JobDeleteRequest setDeletePreparation( final boolean isJobRestart, final CopyOnWriteArrayList<JobDeleteRequest.Request> list ) throws IOException {

        final Response resource;
        final String resourceBody;
        final Type type;
        final Map< String, JobDeleteRequest > reqMap;

        // kind is 0 for a restart and 1 otherwise, and reason is fixed at 0. Restarting two jobs
        // gives ?total_num=2&kind=0&reason=0, with one job_id,rsv_id line per job in the body.
        final String param = "?total_num="+String.valueOf(list.size()) + "&" +
                "kind" + "=" + (isJobRestart ? String.valueOf(0) : String.valueOf(1)) + "&" +
                "reason" + "=" + String.valueOf(0);

        final StringBuffer jobBuff = new StringBuffer();
        for ( final JobDeleteRequest.Request job : list ) {
            jobBuff.append( String.valueOf(job.job_id) ).append( "," ).append( String.valueOf(job.rsv_id) ).append( "\n" );
        }

        resource = sendStringData( RESOURCE_JOBSTOP_RESUME_REQ + param, jobBuff.toString() );

        resourceBody = resource.getResponseBody();
        if( resourceBody == null ){
            return null;
        }

        type = new TypeToken< Map< String, JobDeleteRequest > >() {}.getType();
        reqMap = this.mGson.fromJson( resourceBody, type );
        // The answer is read from job_stop_resume_req but typed as JobDeleteRequest, the same
        // class that deleteJobs returns.
        return reqMap.get( "job_stop_resume_req" );
    }


    /**
     * Sends type, code and index as decimal text and returns the entry under display_app_result,
     * or null when it is absent.
     */
    public DisplayAppResult setDisplayAppli(final int type, final int code, final int index ) throws IOException {
        final Map< String, String > paramMap = new HashMap<>();
        paramMap.put( "type", String.valueOf( type ) );
        paramMap.put( "code", String.valueOf( code ) );
        paramMap.put( "index", String.valueOf( index ) );

        final String displayApp = setResourcesId( RESOURCE_DISLAY_APP, paramMap );
        final Gson gson = new Gson();
        final Type typeResult = new TypeToken<
                Map<String, DisplayAppResult>>(){}.getType();
        final Map<String, DisplayAppResult> map = gson.fromJson( displayApp, typeResult );
        return map.get( "display_app_result" );

    }

    /**
     * setDisplayAppliResponse
     * @param type メニュー種別
     * @param code メニューコード
     * @param index 通知先のインデックス番号
     * @param req_id 要求ID
     * @param req_kind 要求種別
     * @throws IOException while sending or connecting
     */
    public DisplayAppResponseResult setDisplayAppliResponse(final int type, final int code, final int index, final int req_id, final int req_kind) throws IOException {

        // Delegates with apli_type 0.
        return setDisplayAppliResponse(type, code, index, req_id, req_kind, 0);

    }

    /**
     * setDisplayAppliResponse
     * @param type メニュー種別
     * @param code メニューコード
     * @param index 通知先のインデックス番号
     * @param req_id 要求ID
     * @param req_kind 要求種別
     * @param apli_type アプリ種別
     * @throws IOException while sending or connecting, or when the result is missing
     */
    public DisplayAppResponseResult setDisplayAppliResponse(final int type, final int code, final int index, final int req_id, final int req_kind, final int apli_type) throws IOException {

        final Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("type", String.valueOf(type));
        paramMap.put("code", String.valueOf(code));
        paramMap.put("index", String.valueOf(index));
        paramMap.put("req_id", String.valueOf(req_id));
        paramMap.put("req_kind", String.valueOf(req_kind));
        paramMap.put("apli_type", String.valueOf(apli_type));

        final String result = setResourcesId(RESOURCE_DISLAY_APP_RESPONSE, paramMap);

        final Gson gson = new Gson();
        final Type resultType = new TypeToken<
                Map<String, DisplayAppResponseResult>>() {
        }.getType();
        final Map<String, DisplayAppResponseResult> map = gson.fromJson(result, resultType);

        // Unlike most methods here, a missing map or entry becomes an IOException, so a normal
        // return is never null.
        if (map != null) {
            final DisplayAppResponseResult appResponse = map.get("display_app_response_result");
            if(appResponse != null) {
                return appResponse;
            }
        }

        throw new IOException("DisplayAppResponseresult is null.");

    }


    /**
     * informationScreenDisplayReq
     * この関数は、情報画面表示を要求します。
     *
     * @param display_req_kind 案内表示要求種別
     * @param display_timing 表示タイミング
     * @return 応答
     * @throws IOException while sending or connecting
     */
    public String setInformationScreenDisplayReq(final int display_req_kind, final int display_timing) throws IOException {
        final Map<String, String> paramMap = new HashMap< String, String >();
        paramMap.put( "display_req_kind", Integer.toString(display_req_kind));
        paramMap.put( "display_timing", Integer.toString(display_timing));
        // Returns the raw reply text; nothing is parsed.
        return setResourcesId(RESOURCE_INFORMATION_SCREEN_DISPLAY_REQ,paramMap);

    }

    /**
     * int_shift_ans
     * @param id apli id （Information acquisition source application ID）
     * @param stop_unit 停止ユニット
     * @param result 回答
     * @throws IOException while sending or connecting
     */
    public void setIntShiftAns(final int id, final int stop_unit, final int result) throws IOException {

        final Map< String, String > paramMap = new HashMap< String, String>();

        paramMap.put( "id", Integer.toString(id));
        paramMap.put( "stop_unit", Integer.toString(stop_unit));
        paramMap.put( "result", Integer.toString(result));

        // id, stop_unit and result are sent as decimal text, and the reply is ignored.
        setResourcesId( RESOURCE_INT_SHIFT_ANS, paramMap );

    }

    /**
     * int_shift_ans
     * @param ans IntShiftAns
     * @throws IOException while sending or connecting
     */
    public void setIntShiftAns(final IntShiftAns ans) throws IOException {
        // Delegates with the object's id and its raw stop unit and result values.
        setIntShiftAns(ans.getId(), ans.getStopUnitRaw(), ans.getResultRaw());
    }

    /**
     * 指定ジョブを一時停止
     * 指定したジョブを一時停止する。
     * @param job_id 停止ジョブの管理ID
     * @param rsv_id 停止ジョブの管理ID下位
     * @param reason 停止理由
     * @throws IOException while sending or connecting
     */
    public void setJobSuspend(final int job_id, final int rsv_id, final int reason) throws IOException {

        final Map< String, String > paramMap = new HashMap< String, String>();

        paramMap.put( "job_id", Integer.toString(job_id));
        paramMap.put( "rsv_id", Integer.toString(rsv_id));
        // The reason argument is sent under the parameter name kind.
        paramMap.put( "kind", Integer.toString(reason));

        setResourcesId( RESOURCE_JOB_SUSPEND_REQ, paramMap );

    }

    /**
     * 言語コード設定
     * @param langcode langcode
     * @throws IOException while sending or connecting
     */
    public LangCodeResult setLangCode(final int langcode) throws IOException {
        final Map< String, String > paramMap =
                new HashMap< String, String >();

        paramMap.put( "langcode", String.valueOf(langcode));

        final String result = setResourcesId( RESOURCE_SET_LANGCODE, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, LangCodeResult> >(){}.getType();
        final Map< String, LangCodeResult > map = gson.fromJson( result, type );

        // The root key set_langcode comes from removing system/.
        return map.get( RESOURCE_SET_LANGCODE.replaceAll("system/", "") );

    }

    /**
     * setLimitCountScreenDisplay
     * @param limit_count_disp 使用可能回数案内画面表示指示
     * @throws IOException while sending or connecting
     */
    public void setLimitCountScreenDisplay(final int limit_count_disp) throws IOException {
        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // The single int is sent as limit_count_disp, and the reply is ignored.
        paramMap.put( "limit_count_disp", Integer.toString(limit_count_disp));

        setResourcesId( RESOURCE_LIMIT_COUNT, paramMap );

    }

    /**
     * notifyCheetahPanelOperation
     * cheetahパネル操作を通知します。
     *
     * @throws IOException while sending or connecting
     */
    public void setNotifyCheetahPanelOperation() throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();

        // Bare notification with no parameters.
        setResourcesId( RESOURCE_NOTIFY_CHEETAH_PANEL_OPERATION, paramMap );

    }

    /**
     * SET_OPE_PANLE_STAUS_INFO
     * @param stat
     * @throws IOException while sending or connecting
     */
    public void setOpePanleStausInfo( final int stat ) throws IOException {

        final Map< String, String > paramMap = new HashMap< String, String>();

        // The values 0, 1 and 2 are declared above as SET_OPE_PANLE_STAUS_INFO_STAT_LCD_ON,
        // LCD_OFF and LCD_SLEEP; nothing here checks the range.
        paramMap.put( "stat", Integer.toString(stat));

        setResourcesId( RESOURCE_OPE_PANLE_STAUS_INFO, paramMap );

    }

    /**
     * 指定ジョブをファーストオーダー
     *
     * @param isJobRestart リトライ or リトライ以外
     * @param jobId        ジョブID
     * @param rsvId        ジョブID
     * @return job_stop_resume_reqMap
     * @throws IOException while sending or connecting
     */
    public JobDeleteRequest setOrderPreparation( final boolean isJobRestart, final int jobId, final int rsvId )
            throws IOException {

        final Response resource;
        final String resourceBody;
        final Type type;
        final Map< String, JobDeleteRequest > reqMap;

        final int total = 1;
        // Always sends a single job: total_num is 1, kind follows isJobRestart as in
        // setDeletePreparation, and reason is 1 instead of 0. jobId 9 and rsvId 0 without restart
        // give ?total_num=1&kind=1&reason=1 and the body 9,0 followed by a newline.
        final String param = "?total_num=" + String.valueOf(total) + "&" +
                "kind" + "=" + (isJobRestart ? String.valueOf(0) : String.valueOf(1)) + "&" +
                "reason" + "=" + String.valueOf(1);

        final StringBuffer jobBuff = new StringBuffer();
        jobBuff.append( String.valueOf( jobId ) ).append( "," ).append( String.valueOf( rsvId ) ).append( "\n" );

        resource = sendStringData( RESOURCE_JOBSTOP_RESUME_REQ + param, jobBuff.toString() );

        resourceBody = resource.getResponseBody();
        if( resourceBody == null ){
            return null;
        }

        type = new TypeToken< Map< String, JobDeleteRequest > >() {}.getType();
        reqMap = this.mGson.fromJson( resourceBody, type );
        return reqMap.get( "job_stop_resume_req" );
    }

    /**
     * Sends id, save_mode and ans as decimal text and discards the reply.
     */
    public void setPowerModeAns(final int id, final int save_mode, final int ans) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "id", Integer.toString(id));
        paramMap.put( "save_mode", Integer.toString(save_mode));
        paramMap.put( "ans", Integer.toString(ans));

        setResourcesId( RESOURCE_POWER_MODE_ANS, paramMap );

    }

    public void setPowerModeAns(final PowerModeAns ans) throws IOException {
        // Delegates with the object's id and its raw save mode and answer values.
        setPowerModeAns(ans.getId(), ans.getSaveModeRaw(), ans.getAnsRaw());
    }

    /**
     * Same parameters as setPowerModeAns except that result replaces ans, sent to the result
     * resource.
     */
    public void setPowerModeResultAns(final int id, final int save_mode, final int result) throws IOException {

        final Map< String, String > paramMap =
                new HashMap< String, String >();
        paramMap.put( "id", Integer.toString(id));
        paramMap.put( "save_mode", Integer.toString(save_mode));
        paramMap.put( "result", Integer.toString(result));

        setResourcesId( RESOURCE_POWER_MODE_RESULT_ANS, paramMap );

    }

    public void setPowerModeResultAns(final PowerModeResultAns ans) throws IOException {
        // Delegates with the object's id and its raw save mode and result values.
        setPowerModeResultAns(ans.getId(), ans.getSaveModeRaw(), ans.getResultRaw());
    }

    /**
     * setPowerOnHdd
     * この関数は、HDD通電を要求します。
     * @throws IOException while sending or connecting
     */
    public void setPowerOnHdd() throws IOException {
        final Map< String, String > paramMap =
                new HashMap< String, String >();
        // Bare request with an empty map.
        setResourcesId( RESOURCE_POWER_ON_HDD, paramMap );
    }

    /**
     * setPriorityAppli
     * @param type 種別
     * @param code code
     * @param index index
     * @throws IOException while sending or connecting
     */
    public void setPriorityAppli(final int type, final int code, final int index ) throws IOException {
        // Delegates with apli_type 0.
        setPriorityAppli(type, code, index, 0);
    }

    /**
     * setPriorityAppli
     * @param type ジョブ種別
     * @param code メニューコード
     * @param index 通知先のインデックス番号
     * @param apli_type アプリ種別
     * @throws IOException while sending or connecting
     */
    public void setPriorityAppli( final int type, final int code, final int index, final int apli_type ) throws IOException {
        final Map< String, String > paramMap = new HashMap<>();
        paramMap.put( "type", String.valueOf( type ) );
        paramMap.put( "code", String.valueOf( code ) );
        paramMap.put( "index", String.valueOf( index ) );
        paramMap.put( "apli_type", String.valueOf( apli_type ) );

        // The reply is ignored; validatePriorityAppli sends the success value through its own
        // resource.
        setResourcesId( RESOURCE_PRIORITY_APLI, paramMap );

    }

    /**
     * suppressAns
     * @param id apli id （Information acquisition source application ID）
     * @param mode 処理モード
     * @param detail_info 詳細情報
     * @throws IOException while sending or connecting
     */
    public void setSuppressAns(final int id, final int mode, final int detail_info) throws IOException {

        final Map< String, String > paramMap = new HashMap< String, String >();

        paramMap.put( "id", Integer.toString( id ) );
        paramMap.put( "mode", Integer.toString( mode ) );
        paramMap.put( "detail_info", Integer.toString( detail_info ) );

        // id, mode and detail_info are sent as decimal text, and the reply is ignored.
        setResourcesId( RESOURCE_SUPPRESS_ANS, paramMap );

    }

    /**
     * suppressAns
     * @param ans SuppressAns
     * @throws IOException while sending or connecting
     */
    public void setSuppressAns(final SuppressAns ans) throws IOException {
        // Delegates with the object's id, raw mode and detail info.
        setSuppressAns(ans.getId(), ans.getModeRaw(), ans.getDetailInfo());
    }

    /**
     * SYS状態要求
     * @param stat ステータス
     * @return SysStatReqAns
     * @throw IOException while sending or connecting
     */
    public SysStatReqAns setSysStatReq(final int stat) throws IOException {

        final Map< String, String > paramMap = new HashMap< String, String>();

        // stat is sent under SET_SYS_STAT_REQ_STAT, that is, as the parameter stat.
        paramMap.put( SET_SYS_STAT_REQ_STAT, Integer.toString(stat));

        final String sysStatReq = setResourcesId( RESOURCE_SYS_STAT_REQ, paramMap );

        final Gson gson = new Gson();
        final Type type = new TypeToken< Map< String, SysStatReqAns > >(){}.getType();
        final Map< String, SysStatReqAns > map = gson.fromJson( sysStatReq, type );
        // The answer is read from sys_stat_req_ans, which is null when the reply lacks that key.
        return map.get( SYS_STAT_REQ_ANS );

    }

    /**
     * validate_priority_appli
     *
     * @param value 成否結果
     * @throws IOException while sending or connecting
     */
    public void validatePriorityAppli( final int value ) throws IOException {

        final Map< String, String > paramMap = new HashMap<>();
        // value is sent as decimal text, and the reply is ignored.
        paramMap.put( "value", String.valueOf( value ) );

        setResourcesId( RESOURCE_VALIDATE_PRIORITY_APPLI, paramMap );
    }

}
