package jp.co.velralio.advop.cats.resources;

import java.util.HashMap;

/**
 * NFS マウント情報(HDD / MICRO SD / RAMディスク)を保持するリソース
 */
public class NfsMountInfo extends ResourceMap{

	private static final long serialVersionUID = 1L;

	private static final String KEY_HDD_INFO = "hdd_info";
	private static final String KEY_MICROSD_INFO = "microsd_info";
	private static final String KEY_MOUNT_PATH = "mount_path";
	private static final String KEY_RAM_DISK_INFO = "ram_disk_info";

	/**
	 * The map is held as given, so later changes made through the getters and setters write into
	 * the caller's map.
	 */
	public NfsMountInfo(HashMap<String, Object> dataIn) {
		super(dataIn);
	}

	public static String getResourceName() {
		return NfsMountInfo.class.getSimpleName();
	}

	/**
	 * Returns null when the key is absent. Otherwise it wraps the stored inner map without copying
	 * it, so setters on the result change this resource.
	 */
	public HddInfo getHddInfo() {
		if (data.get(KEY_HDD_INFO) != null) {
			return new HddInfo((HashMap<String,Object>)data.get(KEY_HDD_INFO));
		}
		return null;
	}

	public MicroSdInfo getMicroSdInfo() {
		if (data.get(KEY_MICROSD_INFO) != null) {
			return new MicroSdInfo((HashMap<String,Object>)data.get(KEY_MICROSD_INFO));
		}
		return null;
	}

	/**
	 * Throws ClassCastException if the stored value is not a String, and returns null when the key
	 * is absent.
	 */
	public String getMountPath() {
		return ((String)data.get(KEY_MOUNT_PATH));
	}

	public RamDiskInfo getRamDiskInfo() {
		if (data.get(KEY_RAM_DISK_INFO) != null) {
			return new RamDiskInfo((HashMap<String,Object>)data.get(KEY_RAM_DISK_INFO));
		}
		return null;
	}

	@Override
	public boolean isSticky() {
		return false;
	}

	/**
	 * hddInfo must not be null. If its map is null, nothing is written and any earlier hdd_info
	 * entry is left in place.
	 */
	public void setHddInfo(HddInfo hddInfo) {
		HashMap<String, Object> dataTmp = hddInfo.getData();
		if (dataTmp != null) {
			data.put(KEY_HDD_INFO, dataTmp);
		}
	}

	/**
	 * microSdInfo must not be null. A null inner map leaves any earlier microsd_info entry
	 * unchanged.
	 */
	public void setMicroSdInfo(MicroSdInfo microSdInfo) {
		HashMap<String, Object> dataTmp = microSdInfo.getData();
		if (dataTmp != null) {
			data.put(KEY_MICROSD_INFO, dataTmp);
		}
	}

	public void setMountPath(String mountpath) {
		data.put(KEY_MOUNT_PATH, mountpath);
	}

	/**
	 * ramDiskInfo must not be null. A null inner map leaves any earlier ram_disk_info entry
	 * unchanged.
	 */
	public void setRamDiskInfo(RamDiskInfo ramDiskInfo) {
		HashMap<String, Object> dataTmp = ramDiskInfo.getData();
		if (dataTmp != null) {
			data.put(KEY_RAM_DISK_INFO, dataTmp);
		}
	}

	@Override
	public String toString() {
		return "NfsMountInfo[" + data.toString() + "]";
	}

	/**
	 * HDD NFS マウント情報の格納用クラス
	 */
	public static class HddInfo {

		private static final String KEY_MOUNT_READY = "mount_ready";
		private static final String KEY_PATH = "path";
		/**
		 * マウント準備状態:"NG"
		 */
		public static final int VALUE_MOUNT_READY_NG = 0;
		/**
		 * マウント準備状態:"OK"
		 */
		public static final int VALUE_MOUNT_READY_OK = 1;

		/**
		 * The map is shared with whoever created this wrapper and is not copied.
		 */
		private HashMap<String, Object> data = null;

		/**
		 * コンストラクタ
		 */
		public HddInfo(HashMap<String, Object> dataIn) {
			data = dataIn;
		}

		/**
		 * HashMapを取得
		 * @return data
		 */
		public HashMap<String, Object> getData() {
			return data;
		}

		/**
		 * マウント準備状態を取得
		 * @return マウント準備状態("mount_ready")
		 */
		public int getMountReady() {
			// A Double from JSON is truncated toward zero, so 1.0 gives 1; the Integer the setter
			// stores reads back as is. A missing key throws NullPointerException.
			return ((Number)data.get(KEY_MOUNT_READY)).intValue();
		}

		/**
		 * マウントパスを取得
		 * @return マウントパス("path")
		 */
		public String getPath() {
			return ((String)data.get(KEY_PATH));
		}

		/**
		 * マウント準備状態を設定
		 * @param mountReady マウント準備状態
		 */
		public void setMountReady(int mountReady) {
			// When the map is null the call does nothing. The value is stored as an Integer.
			if (data != null) {
				data.put(KEY_MOUNT_READY, mountReady);
			}
		}

		/**
		 * マウントパスを設定
		 * @param path マウントパス
		 */
		public void setPath(String path) {
			if (data != null) {
				data.put(KEY_PATH, path);
			}
		}

		@Override
		public String toString() {
			// Throws NullPointerException when the wrapper was built with a null map.
			return "HddInfo[" + data.toString() + "]";
		}
	}

	/**
	 * MICRO SD NFS マウント情報の格納用クラス
	 */
	public static class MicroSdInfo {

		private static final String KEY_MOUNT_READY = "mount_ready";
		private static final String KEY_PATH = "path";
		/**
		 * マウント準備状態:"NG"
		 */
		public static final int VALUE_MOUNT_READY_NG = 0;
		/**
		 * マウント準備状態:"OK"
		 */
		public static final int VALUE_MOUNT_READY_OK = 1;

		private HashMap<String, Object> data = null;

		/**
		 * コンストラクタ
		 */
		public MicroSdInfo(HashMap<String, Object> dataIn) {
			data = dataIn;
		}

		/**
		 * HashMapを取得
		 * @return data
		 */
		public HashMap<String, Object> getData() {
			return data;
		}

		/**
		 * マウント準備状態を取得
		 * @return マウント準備状態("mount_ready")
		 */
		public int getMountReady() {
			// A Double from JSON is truncated to int, the setter's Integer reads back as is, and a
			// missing key throws NullPointerException.
			return ((Number)data.get(KEY_MOUNT_READY)).intValue();
		}

		/**
		 * マウントパスを取得
		 * @return マウントパス("path")
		 */
		public String getPath() {
			return ((String)data.get(KEY_PATH));
		}

		/**
		 * マウント準備状態を設定
		 * @param mountReady マウント準備状態
		 */
		public void setMountReady(int mountReady) {
			// When the map is null the call does nothing. The value is stored as an Integer.
			if (data != null) {
				data.put(KEY_MOUNT_READY, mountReady);
			}
		}

		/**
		 * マウントパスを設定
		 * @param path マウントパス
		 */
		public void setPath(String path) {
			if (data != null) {
				data.put(KEY_PATH, path);
			}
		}

		@Override
		public String toString() {
			return "MicroSdInfo[" + data.toString() + "]";
		}
	}

	/**
	 * RAMディスク NFS マウント情報の格納用クラス
	 */
	public static class RamDiskInfo {

		private static final String KEY_MOUNT_READY = "mount_ready";
		private static final String KEY_PATH = "path";
		/**
		 * マウント準備状態:"NG"
		 */
		public static final int VALUE_MOUNT_READY_NG = 0;
		/**
		 * マウント準備状態:"OK"
		 */
		public static final int VALUE_MOUNT_READY_OK = 1;

		private HashMap<String, Object> data = null;

		/**
		 * コンストラクタ
		 */
		public RamDiskInfo(HashMap<String, Object> dataIn) {
			data = dataIn;
		}

		/**
		 * HashMapを取得
		 * @return data
		 */
		public HashMap<String, Object> getData() {
			return data;
		}

		/**
		 * マウント準備状態を取得
		 * @return マウント準備状態("mount_ready")
		 */
		public int getMountReady() {
			// A Double from JSON is truncated to int, the setter's Integer reads back as is, and a
			// missing key throws NullPointerException.
			return ((Number)data.get(KEY_MOUNT_READY)).intValue();
		}

		/**
		 * マウントパスを取得
		 * @return マウントパス("path")
		 */
		public String getPath() {
			return ((String)data.get(KEY_PATH));
		}

		/**
		 * マウント準備状態を設定
		 * @param mountReady マウント準備状態
		 */
		public void setMountReady(int mountReady) {
			// When the map is null the call does nothing. The value is stored as an Integer.
			if (data != null) {
				data.put(KEY_MOUNT_READY, mountReady);
			}
		}

		/**
		 * マウントパスを設定
		 * @param path マウントパス
		 */
		public void setPath(String path) {
			if (data != null) {
				data.put(KEY_PATH, path);
			}
		}

		@Override
		public String toString() {
			return "RamDiskInfo[" + data.toString() + "]";
		}
	}
}
