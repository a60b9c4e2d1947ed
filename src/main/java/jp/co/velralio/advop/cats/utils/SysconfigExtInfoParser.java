/*
 * Reads the microSD presence flag from a Sysconfig's extra-info map as an Integer, or returns null
 * when the config, the map or a numeric value is missing.
 */
package jp.co.velralio.advop.cats.utils;

import java.util.HashMap;

import jp.co.velralio.advop.cats.resources.Sysconfig;

public class SysconfigExtInfoParser {

    public static final int MICROSD_EXIST = 1;
    public static final int MICROSD_NOT_EXIST = 0;

    public static final String KEY_MICROSD_EXIST = "microsd_exist";

    public static Integer microSdExist(Sysconfig sysconfig) {
        Integer microsdExist = null;
        if (sysconfig == null) {
            return microsdExist;
        }
        HashMap<String, Object> extinfo = sysconfig.getExtInfo();
        if (extinfo == null) {
            return microsdExist;
        }
        Object microsdExistObj = extinfo.get(KEY_MICROSD_EXIST);
        // Only a Double is accepted, so an Integer or String value yields null; the cast
        // truncates, e.g. 1.0 gives 1 and 0.9 gives 0.
        if (microsdExistObj != null && microsdExistObj instanceof Double) {
            double MicroSdExistDbl = (Double) microsdExistObj;
            microsdExist = Integer.valueOf((int) MicroSdExistDbl);
        }
        return microsdExist;
    }
}
