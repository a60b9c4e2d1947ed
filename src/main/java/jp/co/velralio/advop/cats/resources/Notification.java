/*
 * Carries the payload of one notification as a flat set of fields that start out null: typed
 * objects for commands, authentication, IC card, eco, banner, plotter and similar events, plus
 * string-keyed maps for the remaining message kinds. There is no logic beyond plain reads and
 * writes, and no getter builds, copies or validates a value. Every typed field except sysconfig
 * has a public setter, while every map field has only a getter. A consumer reads whichever getter
 * matches the event it handles and must expect null from any of them.
 */
package jp.co.velralio.advop.cats.resources;

import java.util.HashMap;

import jp.co.velralio.advop.cats.resources.command.Command;

public class Notification extends Resource {

	/**
	 * Class.toString() prefixes the fully qualified name with "class ", so this returns "class
	 * jp.co.velralio.advop.cats.resources.Notification" rather than the bare simple name that
	 * PullFwUpdateResult.getResourceName produces; any code comparing resource names has to use
	 * this exact form.
	 */
	public static String getResourceName() {
		return Notification.class.toString();
	}

	/* add auth resources with production SDKA */
	// Command
	private Command command;
	/**
	 * Read and written through getLoginExec/setLoginExec; the two cancel results use
	 * getLoginCancelResult and getLogoutCancelResult, which drop the Auth prefix of their types.
	 */
	private AuthLoginExec auth_login_exec;
	private AuthLoginCancelResult auth_login_cancel_result;
	private AuthLogoutCancelResult auth_logout_cancel_result;
	// C-State
	private EcoInfo eco_screen_info;
	private SyncSetting sync_setting;
	/**
	 * Exposed through getPrint_apl_info/setPrint_apl_info, not through an accessor named after
	 * this field.
	 */
	private PrintAplInfo printing_apliinfo;
	// Banner
	private BannerInfo banner_info;
	// Event
	private AuthInfo auth_info;
	private AuthCerStateInfo auth_cer_state_info;
	private AuthCerCondBreakResult auth_cer_cond_break_result;
	private AuthCerCondBreakAsk auth_cer_cond_break_ask;
	/**
	 * The login failure code and logout failure reason are reached through getAuthLoginFailCode
	 * and getAuthLogoutFailReason, whose names follow the types rather than these fields.
	 */
	private AuthLoginFailCode auth_login_fail;
	private AuthLogoutFailReason auth_logout_fail;
	private SdkJInfo sdkj_info;
	private SecurityEnhanceMode security_enhance_mode;
	private OverwriteStat overwrite_stat;
	private AllJobStopStatus all_job_stop;
	private ApliChangeStatus apli_change_by_remote;
	private ShortcutDetails shortcut_details;
	private NatSetting nat_setting;
	private IntegrityCheckInfo integrity_check_info;
	// IC Card Event
	private AuthIccStatus auth_icc_status;
	/**
	 * Although named as status fields, these two hold the PIN and password input requests, reached
	 * through getAuthInputPinRequest and getAuthInputPassRequest.
	 */
	private AuthInputPinRequest auth_icc_pin_status;
	private AuthInputPassRequest auth_icc_pass_status;
	private AuthIccPinFail auth_icc_pin_fail;
	private AuthIccPassFail auth_icc_pass_fail;
	/**
	 * The getter and setter for this field have different names, getReadinState and
	 * setIccReadinState.
	 */
	private AuthIccReadStatus auth_icc_read_status;
	private AuthIccOptionSkb auth_icc_option_skb;
	// Plotter
	private PlotterSupplyInfo plotter_supply_info;

	// product SDK base resources
	private SystemTime system_time;
	/**
	 * No method of this class assigns sysconfig, so getSysconfig returns null unless the field is
	 * set by some means other than these accessors.
	 */
	private Sysconfig sysconfig;
	private Sysparam sysparam;
	private AppStat apli_stat;
	/**
	 * From here down every field is a map from String to plain Object, so a reader has to cast
	 * each entry to the type it expects; no method of this class assigns any of these maps.
	 */
	private HashMap<String, Object> apli_regist_info;
	private HashMap<String, Object> auth_device_status;
	private HashMap<String, Object> limit_count_screen_info;
	private HashMap<String, Object> warn_screen_info;
	private HashMap<String, Object> status_monitor_reset_info;
	private HashMap<String, Object> weekly_timer_info;
	private HashMap<String, Object> weekly_timer_off_code_screen_disp_req;
	private HashMap<String, Object> skb_timer_close;
	private HashMap<String, Object> network_info;
	private HashMap<String, Object> data_erase_exec_req;
	private HashMap<String, Object> cats_nv_info_a;
	private HashMap<String, Object> mem_wait_stat;
	private HashMap<String, Object> boot_state;
	private HashMap<String, Object> paper_setting_screen_info;
	private HashMap<String, Object> auth_window_info;
	private HashMap<String, Object> auth_disp_mode_info;
	private HashMap<String, Object> change_ext_login_user_info;
	private HashMap<String, Object> cheetah_reboot_req;
	private HashMap<String, Object> cheetah_network_close_result;
	private HashMap<String, Object> prefs_import_msg;
	private HashMap<String, Object> prefs_import_req;
	private HashMap<String, Object> prefs_export_msg;
	private HashMap<String, Object> prefs_export_req;
	private HashMap<String, Object> cheetah_firm_version_list_req;
	/**
	 * Read through getCheetahUpdateReq, not through a getter named after this field.
	 */
	private HashMap<String, Object> cheetah_prg_dl_start;
	private HashMap<String, Object> get_java_vm_version_res;
	/**
	 * Read through getAppInstallReq, not through a getter named after this field.
	 */
	private HashMap<String, Object> app_management_req;
	private HashMap<String, Object> nfs_mount_info;
	private HashMap<String, Object> time_zone_settings;
	private HashMap<String, Object> check_pull_fwu_result;
	private HashMap<String, Object> pull_fw_update_result;
	private HashMap<String, Object> param_sol_power_info;
	private HashMap<String, Object> cheetah_lang_info;
	private HashMap<String, Object> monitor_key_receive_result;
	private HashMap<String, Object> smc_ch_report_req;
	private HashMap<String, Object> sp_command_req;
	private HashMap<String, Object> hybrid_app_mng_result;
	private HashMap<String, Object> display_app_end_result;
	private HashMap<String, Object> get_latest_ssdk_version_res;
	private HashMap<String, Object> ssdk_version_res;
	private HashMap<String, Object> java_vm_rom_info_res;
	private HashMap<String, Object> sdkj_app_uninstall_info;
	private HashMap<String, Object> firm_back_rcv_res;
	private HashMap<String, Object> pull_fwu_rcv_res;
	private HashMap<String, Object> cancel_pull_fwu_res;
	private HashMap<String, Object> ctl_key_event;
	private HashMap<String, Object> ugendev_id_info;
	private HashMap<String, Object> iccard_auth_info;

	/* -------------------------- */
	/* product SDK base */
	/* -------------------------- */
	/**
	 * Get instance data of BootState.
	 *
	 * @return Instance of BootState
	 */
	public HashMap<String, Object> getBootState() {
		// Returns the stored map itself, not a copy, so any change a caller makes to it is seen by
		// every other holder of this notification; the same holds for every map getter below.
		return this.boot_state;
	}

	/**
	 * Get instance data of ParamSolPowerInfo.
	 *
	 * @return Instance of ParamSolPowerInfo
	 */
	public HashMap<String, Object> getParamSolPowerInfo() {
		return this.param_sol_power_info;
	}

	/**
	 * Get instance data of PaperSettingScreenInfo
	 *
	 * @return Instance of PaperSettingScreenInfo
	 */
	public HashMap<String, Object> getPaperSettingScreenInfo() {
		return this.paper_setting_screen_info;
	}

	/**
	 * Get instance data of AuthIccStatus
	 *
	 * @return Instance of AuthIccStatus
	 */
	public AuthIccStatus getAuthIccStatus() {
		return this.auth_icc_status;
	}

	public void setAuthIccStatus(AuthIccStatus status) {
		this.auth_icc_status = status;
	}

	/**
	 * Get instance data of AuthInputPinRequest
	 *
	 * @return Instance of AuthInputPinRequest
	 */
	public AuthInputPinRequest getAuthInputPinRequest() {
		return this.auth_icc_pin_status;
	}

	public void setAuthInputPinRequest(AuthInputPinRequest request) {
		this.auth_icc_pin_status = request;
	}

	/**
	 * Get instance data of AuthInputPassRequest
	 *
	 * @return Instance of AuthInputPassRequest
	 */
	public AuthInputPassRequest getAuthInputPassRequest() {
		return this.auth_icc_pass_status;
	}

	/**
	 * Pairs with getAuthInputPassRequest and writes the same field, auth_icc_pass_status.
	 */
	public void setAuthInputPassRequestt(AuthInputPassRequest request) {
		this.auth_icc_pass_status = request;
	}

	/**
	 * Get instance data of AuthIccPinFail
	 *
	 * @return Instance of AuthIccPinFail
	 */
	public AuthIccPinFail getPinFail() {
		// Returns the PIN failure object, kept apart from the PIN input request returned by
		// getAuthInputPinRequest.
		return this.auth_icc_pin_fail;
	}

	public void setPinFail(AuthIccPinFail fail) {
		this.auth_icc_pin_fail = fail;
	}

	/**
	 * Get instance data of AuthIccPassFail
	 *
	 * @return Instance of AuthIccPassFail
	 */
	public AuthIccPassFail getPassFail() {
		return this.auth_icc_pass_fail;
	}

	public void setPassFail(AuthIccPassFail fail) {
		this.auth_icc_pass_fail = fail;
	}

	/**
	 * Get instance data of AuthIccReadStatus
	 *
	 * @return Instance of AuthIccReadStatus
	 */
	public AuthIccReadStatus getReadinState() {
		return this.auth_icc_read_status;
	}

	public void setIccReadinState(AuthIccReadStatus status) {
		this.auth_icc_read_status = status;
	}

	/**
	 * Get instance data of AuthIccOptionSkb
	 *
	 * @return Instance of AuthIccOptionSkb
	 */
	public AuthIccOptionSkb getOptionSkb() {
		return this.auth_icc_option_skb;
	}

	public void setOptionSkb(AuthIccOptionSkb skb) {
		this.auth_icc_option_skb = skb;
	}

	/**
	 * Get instance data of PlotterSupplyInfo
	 *
	 * @return Instance of PlotterSupplyInfo
	 */
	public PlotterSupplyInfo getPlotterSupplyInfo() {
		return this.plotter_supply_info;
	}

	public void setPlotterSupplyInfo(PlotterSupplyInfo info) {
		this.plotter_supply_info = info;
	}

	public SystemTime getSystemTime() {
		return system_time;
	}

	public void setSystemTime(SystemTime systemTime) {
		this.system_time = systemTime;
	}

	/**
	 * Get contents of Sysconfig.
	 *
	 * @return Instance of Sysconfig
	 */
	public Sysconfig getSysconfig() {
		// Has no matching setter, unlike sysparam and apli_stat below.
		return this.sysconfig;
	}

	/**
	 * Get contents of Sysparam.
	 *
	 * @return Instance of Sysparam
	 */
	public Sysparam getSysparam() {
		return this.sysparam;
	}

	/**
	 * Set contents of Sysparam.
	 *
	 * @param param
	 */
	public void setSysparam(Sysparam param) {
		this.sysparam = param;
	}

	/**
	 * Get contents of AppStat.
	 *
	 * @return Instance of AppStat
	 */
	public AppStat getAppStat() {
		// Backed by the field apli_stat, so the getter name and field name differ.
		return this.apli_stat;
	}

	/**
	 * Set contents of AppStat.
	 *
	 * @param stat
	 */
	public void setAppStat(AppStat stat) {
		this.apli_stat = stat;
	}

	public HashMap<String, Object> getApliRegistInfo() {
		return this.apli_regist_info;
	}

	public HashMap<String, Object> getChangeExtLoginUserInfo() {
		return this.change_ext_login_user_info;
	}

	public HashMap<String, Object> getAuthDeviceStatus() {
		return this.auth_device_status;
	}

	public HashMap<String, Object> getLimitCountScreenInfo() {
		return this.limit_count_screen_info;
	}

	public HashMap<String, Object> getWarnScreenInfo() {
		return this.warn_screen_info;
	}

	public HashMap<String, Object> getStatusMonitorResetInfo() {
		return this.status_monitor_reset_info;
	}

	public HashMap<String, Object> getWeeklyTimerInfo() {
		return this.weekly_timer_info;
	}

	public HashMap<String, Object> getWeeklyTimerOffCodeScreenDispReq() {
		return this.weekly_timer_off_code_screen_disp_req;
	}

	public HashMap<String, Object> getSkbTimerClose() {
		return this.skb_timer_close;
	}

	public HashMap<String, Object> getNetworkInfo() {
		return this.network_info;
	}

	public HashMap<String, Object> getDataEraseExecReq() {
		return this.data_erase_exec_req;
	}

	public HashMap<String, Object> getCatsNvInfoA() {
		return this.cats_nv_info_a;
	}

	public HashMap<String, Object> getMemWaitStat() {
		return this.mem_wait_stat;
	}

	public HashMap<String, Object> getAuthWindowInfo() {
		return this.auth_window_info;
	}

	public HashMap<String, Object> getAuthDispModeInfo() {
		return this.auth_disp_mode_info;
	}

	public HashMap<String, Object> getCheetahRebootReq() {
		return this.cheetah_reboot_req;
	}

	public HashMap<String, Object> getCheetahNetworkCloseResult() {
		return this.cheetah_network_close_result;
	}

	public HashMap<String, Object> getPrefsImportMsg() {
		return this.prefs_import_msg;
	}

	public HashMap<String, Object> getPrefsImportReq() {
		return this.prefs_import_req;
	}

	public HashMap<String, Object> getPrefsExportMsg() {
		return this.prefs_export_msg;
	}

	/**
	 * Spells out Request in full while the import counterpart, getPrefsImportReq, keeps the short
	 * form; both return the stored map directly.
	 */
	public HashMap<String, Object> getPrefsExportRequest() {
		return this.prefs_export_req;
	}

	public HashMap<String, Object> getCheetahFirmVersionListReq() {
		return this.cheetah_firm_version_list_req;
	}

	/**
	 * Returns the cheetah_prg_dl_start map under a name that does not mention it.
	 */
	public HashMap<String, Object> getCheetahUpdateReq() {
		return this.cheetah_prg_dl_start;
	}

	public HashMap<String, Object> getGetJavaVmVersionRes() {
		return this.get_java_vm_version_res;
	}

	/**
	 * Returns the app_management_req map under a name that does not mention it.
	 */
	public HashMap<String, Object> getAppInstallReq() {
		return this.app_management_req;
	}

	public HashMap<String, Object> getNfsMountInfo() {
		return this.nfs_mount_info;
	}


	public HashMap<String, Object> getTimeZoneSettings() {
		return this.time_zone_settings;
	}

	public HashMap<String, Object> getCheckPullFwuResult() {
		return this.check_pull_fwu_result;
	}

	public HashMap<String, Object> getPullFwUpdateResult() {
		return this.pull_fw_update_result;
	}

	public HashMap<String, Object> getCheetahLangInfo() {
		return this.cheetah_lang_info;
	}

	public HashMap<String, Object> getMonitorKeyReceiveResult() {
		return this.monitor_key_receive_result;
	}

	public HashMap<String, Object> getSmcChReportReq() {
		return this.smc_ch_report_req;
	}

	public HashMap<String, Object> getSpCommandReq() {
		return this.sp_command_req;
	}

	public HashMap<String, Object> getHybridAppMngResult() {
		return this.hybrid_app_mng_result;
	}

	public HashMap<String, Object> getDisplayAppEndResult() {
		return this.display_app_end_result;
	}

	public HashMap<String, Object> getGetLatestSsdkVersionRes() {
		return this.get_latest_ssdk_version_res;
	}

	public HashMap<String, Object> getSsdkVersionRes() {
		return this.ssdk_version_res;
	}

	public HashMap<String, Object> getJavaVmRomInfoRes() {
		return this.java_vm_rom_info_res;
	}

	public HashMap<String, Object> getSdkjAppUninstallInfo() {
		return this.sdkj_app_uninstall_info;
	}

	public HashMap<String, Object> getFirmBackRcvRes() {
		return this.firm_back_rcv_res;
	}

	public HashMap<String, Object> getPullFwuRcvRes() {
		return this.pull_fwu_rcv_res;
	}

	public HashMap<String, Object> getCancelPullFwuRes() {
		return this.cancel_pull_fwu_res;
	}

	public HashMap<String, Object> getCtlKeyEvent() {
		return this.ctl_key_event;
	}

	public HashMap<String, Object> getUgendevIdInfo() {
		return this.ugendev_id_info;
	}

	public HashMap<String, Object> getIcCardAuthInfo() {
		return this.iccard_auth_info;
	}

	public Command getCommand() {
		// Null until setCommand is called, since the constructor does not assign this field.
		return this.command;
	}

	public AuthLoginExec getLoginExec() {
		return this.auth_login_exec;
	}

	/**
	 * Each setter here stores the reference as given; passing null clears the field, and the
	 * matching getter then returns null.
	 */
	public void setLoginExec(AuthLoginExec exec) {
		this.auth_login_exec = exec;
	}

	public AuthLoginCancelResult getLoginCancelResult() {
		return this.auth_login_cancel_result;
	}

	public void setLoginCancelResult(AuthLoginCancelResult result) {
		this.auth_login_cancel_result = result;
	}

	public AuthLogoutCancelResult getLogoutCancelResult() {
		return this.auth_logout_cancel_result;
	}

	public void setLogoutCancelResult(AuthLogoutCancelResult result) {
		this.auth_logout_cancel_result = result;
	}

	/**
	 * Get Login/Logout authentication information
	 *
	 * @return Notification of authentication information
	 */
	public AuthInfo getAuthInfo() {
		return this.auth_info;
	}

	/**
	 * Set Login/Logout authentication information
	 *
	 * @param auth
	 *            authentication information
	 */
	public void setAuthInfo(AuthInfo auth) {
		this.auth_info = auth;
	}

	public EcoInfo getEcoInfo() {
		// Backed by eco_screen_info, so the field name and the getter name differ.
		return this.eco_screen_info;
	}

	public void setEcoInfo(EcoInfo eco_info) {
		this.eco_screen_info = eco_info;
	}

	/**
	 * The one setter placed apart from its getter, getCommand, which is higher up; both act on the
	 * command field.
	 */
	public void setCommand(Command command) {
		this.command = command;
	}

	public BannerInfo getBannerInfo() {
		return this.banner_info;
	}

	public void setBannerInfo(BannerInfo banner) {
		this.banner_info = banner;
	}

	public AuthCerStateInfo getAuthCerStateInfo() {
		return this.auth_cer_state_info;
	}

	public void setAuthCerStateInfo(AuthCerStateInfo info) {
		this.auth_cer_state_info = info;
	}

	/**
	 * Set Event result of Login authentication resource
	 *
	 * @param auth
	 *            of Login authentication resource
	 */
	public void setAuthLoginFailCode(AuthLoginFailCode auth) {
		this.auth_login_fail = auth;
	}

	/**
	 * Get Event result of Login authentication resource
	 *
	 * @return AuthLoginFailCode
	 */
	public AuthLoginFailCode getAuthLoginFailCode() {
		return this.auth_login_fail;
	}

	/**
	 * Set Event result of Logout authentication resource
	 *
	 * @param auth
	 *            of logout authentication resource
	 */
	public void setAuthLogoutFailReason(AuthLogoutFailReason auth) {
		this.auth_logout_fail = auth;
	}

	/**
	 * Get Event result of Logout authentication resource
	 *
	 * @return AuthLogoutFailReason
	 */
	public AuthLogoutFailReason getAuthLogoutFailReason() {
		return this.auth_logout_fail;
	}

	public AuthCerCondBreakResult getAuthCerCondBreakResult() {
		return this.auth_cer_cond_break_result;
	}

	public void setAuthCerCondBreakResult(AuthCerCondBreakResult result) {
		this.auth_cer_cond_break_result = result;
	}

	public AuthCerCondBreakAsk getAuthCerCondBreakAsk() {
		return this.auth_cer_cond_break_ask;
	}

	public void setAuthCerCondBreakAsk(AuthCerCondBreakAsk ask) {
		this.auth_cer_cond_break_ask = ask;
	}

	public SdkJInfo getSdkjInfo() {
		return this.sdkj_info;
	}

	public void setSdkjInfo(SdkJInfo sdkj) {
		this.sdkj_info = sdkj;
	}

	public PrintAplInfo getPrint_apl_info() {
		// Returns printing_apliinfo; the accessor pair keeps an underscore-style name unlike most
		// accessors in this class.
		return this.printing_apliinfo;
	}

	public void setPrint_apl_info(PrintAplInfo printInfo) {
		this.printing_apliinfo = printInfo;
	}

	public SyncSetting getSyncSetting() {
		return this.sync_setting;
	}

	public void setSyncSetting(SyncSetting sync) {
		this.sync_setting = sync;
	}

	public SecurityEnhanceMode getSecurityEnhanceMode() {
		return this.security_enhance_mode;
	}

	/**
	 * The value is stored as passed in.
	 */
	public void setSecurityEnhanceMode(SecurityEnhanceMode mode) {
		this.security_enhance_mode = mode;
	}

	public AllJobStopStatus getAll_job_stop() {
		return all_job_stop;
	}

	public void setAll_job_stop(AllJobStopStatus all_job_stop) {
		this.all_job_stop = all_job_stop;
	}
	/**
	 * Like the all-job-stop, shortcut and overwrite accessors, this pair carries the snake_case
	 * field name in its method names.
	 */
	public ApliChangeStatus getApli_change_by_remote() {
		return apli_change_by_remote;
	}
	public void setApli_change_by_remote(ApliChangeStatus apli_change_by_remote) {
		this.apli_change_by_remote = apli_change_by_remote;
	}
	public ShortcutDetails getShortcut_details() {
		return this.shortcut_details;
	}

	public void setShortcut_details(ShortcutDetails shortcut_details) {
		this.shortcut_details = shortcut_details;
	}

	public NatSetting getNatSetting() {
		return this.nat_setting;
	}

	public void setNatSetting(NatSetting nat) {
		// Replaces any previously held NAT setting object; the old reference is not kept anywhere.
		this.nat_setting = nat;
	}

	public OverwriteStat getOverwrite_stat() {
		return overwrite_stat;
	}

	public void setOverwrite_stat(OverwriteStat overwrite_stat) {
		this.overwrite_stat = overwrite_stat;
	}

	public IntegrityCheckInfo getIntegrityCheckInfo() {
		return this.integrity_check_info;
	}

	public void setIntegrityCheckInfo(IntegrityCheckInfo integrityCheckInfo) {
		// Last typed accessor pair; as with the others, nothing checks the contents of the object
		// being stored.
		this.integrity_check_info = integrityCheckInfo;
	}
}
