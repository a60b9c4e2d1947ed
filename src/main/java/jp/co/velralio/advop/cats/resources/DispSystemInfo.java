/*
 * Holds a system display snapshot as public fields: machine layout and fax support, paper trays,
 * toner and supply remaining levels, supply names, extension trays, waste toner, periodic parts,
 * recovery flags and finisher entries. List-type sections nest the same way: a section object
 * holds a detail object, which holds a List called array of entry objects. Only those entry
 * classes extend Resource; the section and detail wrappers do not. The int constants give the
 * values these fields are compared against, with -1 marking remaining counts that are not shown.
 * The class has no methods, so code that fills or reads it sets and gets the fields directly.
 */
package jp.co.velralio.advop.cats.resources;

import java.util.List;

public class DispSystemInfo extends Resource {

	/**
	 * In binary, ALL (255) sets the low eight bits, PLT_SPLY (252) is 255 with the FDTRAY (1) and
	 * EXTRAY (2) bits cleared, and MACHINE (256) is the next bit up, so a bitwise AND of MACHINE
	 * with ALL gives 0.
	 */
	public static final int QUERY_KIND_EXTRAY = 2;
	public static final int QUERY_KIND_FDTRAY = 1;
	public static final int QUERY_KIND_MACHINE = 256;
	public static final int QUERY_KIND_PLT_SPLY = 252;
	public static final int QUERY_KIND_ALL = 255;
	
	/**
	 * Both pairs use 0 and 1, so a layout value of 1 and a fax value of 1 mean different things
	 * and must not be compared across the pairs.
	 */
	public static final int MACHINE_CATEGORY_NORMAL = 0;
	public static final int MACHINE_CATEGORY_WIDE = 1;
	public static final int MACHINE_FAX_UNSUPPORTED = 0; 
	public static final int MACHINE_FAX_SUPPORTED = 1;
	
	public static final int FD_ICON_NORMAL = 0;
	public static final int FD_ICON_TANDEM = 1;
	public static final int FD_ICON_MANUAL = 2;
	public static final int FD_ICON_ROLL = 3;
	/**
	 * All three sentinels are -1, so a check against any one of them matches the same stored
	 * value.
	 */
	public static final int FD_TANDEM_REMAIN_NOT_DISPLAYED = -1;
	public static final int FD_REMAIN_NOT_DISPLAYED = -1;
	public static final int FD_REMAIN_MAX_NOT_DISPLAYED = -1;
	
	/**
	 * Both the REMAIN_TONER_ID and SUPPLY_TONER_ID lists map the same names to 1 through 17 in the
	 * same order, so an id from one list equals the matching id in the other, e.g. DRAM is 17 in
	 * both.
	 */
	public static final int REMAIN_TONER_ID_TONER = 1;
	public static final int REMAIN_TONER_ID_STAPLE = 2;
	public static final int REMAIN_TONER_ID_RING = 3;
	public static final int REMAIN_TONER_ID_PASTE = 4;
	public static final int REMAIN_TONER_ID_STAMP = 5;
	public static final int REMAIN_TONER_ID_WASTE_TONER = 6;	
	public static final int REMAIN_TONER_ID_PATHCOPY = 7;
	public static final int REMAIN_TONER_ID_BELT = 8;
	public static final int REMAIN_TONER_ID_FUSEROFF_PATHCOPY = 9;
	public static final int REMAIN_TONER_ID_FUSEROFF = 10;
	public static final int REMAIN_TONER_ID_FUSEROILOFF = 11;
	public static final int REMAIN_TONER_ID_DEVELOPER = 12;
	public static final int REMAIN_TONER_ID_PCU = 13;
	public static final int REMAIN_TONER_ID_DEVCLEANER = 14;
	public static final int REMAIN_TONER_ID_MAINTENANCE = 15;
	public static final int REMAIN_TONER_ID_FIX_PIRIOD_PARTS = 16;
	public static final int REMAIN_TONER_ID_DRAM = 17;
	
	/**
	 * Colors run from 0 (NONE) to 6 with no gaps.
	 */
	public static final int REMAIN_TONER_COLOR_NONE = 0;
	public static final int REMAIN_TONER_COLOR_BLACK = 1;
	public static final int REMAIN_TONER_COLOR_CYAN = 2;
	public static final int REMAIN_TONER_COLOR_MAGENTA = 3;
	public static final int REMAIN_TONER_COLOR_YELLOW = 4;
	public static final int REMAIN_TONER_COLOR_RED = 5;
	public static final int REMAIN_TONER_COLOR_FIVE = 6;
	
	public static final int REMAIN_TONER_ICON_TYPE_NONE = 0;
	public static final int REMAIN_TONER_ICON_TYPE_REMAIN = 1;
	public static final int REMAIN_TONER_ICON_TYPE_SPNNR = 2;
	public static final int REMAIN_TONER_ICON_TYPE_REMAIN_INK = 3;
	/**
	 * ICON_DISP values 0 to 2 reuse the numbers of ICON_TYPE values 0 to 2, so the field being
	 * read decides which list applies.
	 */
	public static final int REMAIN_TONER_ICON_DISP_OFF = 0;
	public static final int REMAIN_TONER_ICON_DISP_FLASH = 1;
	public static final int REMAIN_TONER_ICON_DISP_ON = 2;
	/**
	 * A remain or remain_max of -1 means "not displayed" and has to be excluded before the value
	 * is used as a count.
	 */
	public static final int REMAIN_TONER_REMAIN_NOT_DISPLAYED = -1;
	public static final int REMAIN_TONER_REMAIN_MAX_NOT_DISPLAYED = -1;
	
	public static final int SUPPLY_TONER_ID_TONER = 1;
	public static final int SUPPLY_TONER_ID_STAPLE = 2;
	public static final int SUPPLY_TONER_ID_RING = 3;
	public static final int SUPPLY_TONER_ID_PASTE = 4;
	public static final int SUPPLY_TONER_ID_STAMP = 5;
	public static final int SUPPLY_TONER_ID_WASTE_TONER = 6;	
	public static final int SUPPLY_TONER_ID_PATHCOPY = 7;
	public static final int SUPPLY_TONER_ID_BELT = 8;
	public static final int SUPPLY_TONER_ID_FUSEROFF_PATHCOPY = 9;
	public static final int SUPPLY_TONER_ID_FUSEROFF = 10;
	public static final int SUPPLY_TONER_ID_FUSEROILOFF = 11;
	public static final int SUPPLY_TONER_ID_DEVELOPER = 12;
	public static final int SUPPLY_TONER_ID_PCU = 13;
	public static final int SUPPLY_TONER_ID_DEVCLEANER = 14;
	public static final int SUPPLY_TONER_ID_MAINTENANCE = 15;
	public static final int SUPPLY_TONER_ID_FIX_PIRIOD_PARTS = 16;
	public static final int SUPPLY_TONER_ID_DRAM = 17;
	
	/**
	 * RECOVERY_NOT_DISP and RECOVERY_DISP are the 0 and 1 values for the per-supply ints in
	 * RecoveryDispInfo.
	 */
	public static final int RECOVERY_NOT_DISP = 0;
	public static final int RECOVERY_DISP = 1;
	
	public static final int WASTTONER_DISP_NOT_DISPLAYED = 0;
	public static final int WASTTONER_DISP_DISPLAYED = 1;

	public int type;
	/**
	 * Reference fields start as null in Java, so a section that was never assigned reads as null
	 * and must be checked before use.
	 */
	public MachineDispInfo machine_disp_info;
	public PltFdTraysDispInfo plt_fd_trays_disp_info;
	public RemainDispInfoToner remain_disp_info_tonner;
	public SupplyNameDispInfo supply_name_disp_info;
	public ExttraysDispInfo exttrays_disp_info;
	public WastetonerDispInfo wasttoner_disp_info;
	public RemainDispInfoPmParts remain_disp_info_pm_parts;
	public RecoveryDispInfo recovery_disp_info;
	public FinisherDispInfo finisher_disp_info;
	/**
	 * Every nested class here is non-static, so creating one from outside needs an existing
	 * DispSystemInfo, as in outer.new MachineDispInfo().
	 */
	public class MachineDispInfo {
		public int layout_type;
		public int fax_func;
	}
	
	public class PltFdTraysDispInfo {
		public PltFdTraysDispInfoDetail detail;
	}

	/**
	 * The detail's array list starts as null until assigned, so an empty section can arrive as a
	 * null list rather than an empty one.
	 */
	public class PltFdTraysDispInfoDetail {
		public List<PltFdTraysDispInfoArray> array;
	}

	public class PltFdTraysDispInfoArray extends Resource {
		public int tray_name;
		public int tray_name_sub;
		public String custom_name;
		public int custom_id;
		public int icon_type;
		/**
		 * Each of these three counts may hold the -1 not-displayed sentinel instead of a real
		 * count.
		 */
		public int tandem_remain;
		public int remain;
		public int remain_max;
		public int paper_size;
		/**
		 * width and length are the only double fields in the entry; the other fields in it, such
		 * as paper_size, are ints or a String.
		 */
		public double width;
		public double length;
		public int paper_type;
	}
	
	public class RemainDispInfoToner {
		public RemainDispInfoTonerDetail detail;
		public int title;
		public int button_name_lang_id;
	}
	
	public class RemainDispInfoTonerDetail {
		public List<RemainDispInfoTonerArray> array;
	}
	
	public class RemainDispInfoTonerArray extends Resource {
		public int color;
		public int icon_type;
		public int icon_stat;
		public int remain;
		public int remain_max;
		public int msg_lang_id;
		public int id;
	}
	
	public class SupplyNameDispInfo {
		public SupplyNameDispInfoDetail detail;
	}
	
	public class SupplyNameDispInfoDetail {
		public List<SupplyNameDispInfoArray> array;
	}
	
	public class SupplyNameDispInfoArray extends Resource {
		public int title;
		public int id;
		public String name;
		public int name_langid;
	}
	
	public class ExttraysDispInfo {
		public ExttraysDispInfoDetail detail;
		public int title;
	}
	
	public class ExttraysDispInfoDetail {
		public List<ExttraysDispInfoArray> array;
	}
	
	public class ExttraysDispInfoArray extends Resource {
		public int tray_name;
	}
	
	public class WastetonerDispInfo {
		public int disp;
		public int message;
		public int lang_id;
		public int button_name_lang_id;
	}
	
	public class RemainDispInfoPmParts {
		public RemainDispInfoPmPartsDetail detail;
	}
	
	public class RemainDispInfoPmPartsDetail {
		public List<RemainDispInfoPmPartsArray> array;
	}
	
	public class RemainDispInfoPmPartsArray extends Resource {
		public int title;
		public int id;
		public int remain;
		public int remain_max;
		public int msg_lang_id;
		public int color;
		public int button_name_lang_id;
	}
	
	public class RecoveryDispInfo {
		public int toner;
		public int staple;
		public int paste;
		public int ring;
		public int wst_toner;
		public int staple_cut;
		public int punch_cut;
		public int paper_cut;
		public int wst_paper_cut;
	}
	
	public class FinisherDispInfo {
		public FinisherDispInfoDetail detail;
	}
	
	public class FinisherDispInfoDetail {
		public List<FinisherDispInfoArray> array;
	}
	
	public class FinisherDispInfoArray extends Resource {
		public int lang_id;
	}

}
