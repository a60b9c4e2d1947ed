/*
 * Holds one module's setting items as four parallel lists: preference id, binary flag, name and
 * value. It also holds the import result for each item. setInfo fills the lists from arrays of
 * equal length and sets itemNum. setReturnList checks its result array against itemNum, so setInfo
 * has to run first. The getters return the live lists, so a caller that edits one changes this
 * object.
 */
package jp.co.velralio.advop.remotecontrolservice.data;

import android.util.Log;

import java.util.ArrayList;

/**
 * モジュールオブジェクトをデータオブジェクトとして使用する
 */
public class ImportModuleData {

    private static final String TAG = "RemoteControlService:" + ImportModuleData.class.getSimpleName();
    private int mId          = 0;
    /**
     * setInfo sets this to the array length. setItemNum can overwrite it, which changes the length
     * setReturnList accepts.
     */
    private int itemNum      = 0;

    private ArrayList<Integer> preferenceIdList = new ArrayList<Integer>();
    private ArrayList<Integer> isBinaryList     = new ArrayList<Integer>();
    private ArrayList<String> itemValueList     = new ArrayList<String>();
    private ArrayList<String>  itemNameList = new ArrayList<String>();

    /**
     * setReturnList appends to this list and never clears it, so repeated calls accumulate
     * entries.
     */
    private ArrayList<Boolean> returnList     = new ArrayList<Boolean>();
    /**
     * Only stored and returned; nothing in this class derives it from the lists.
     */
    private int importItemNum              = 0;

    public void setMId(int val) {
        mId = val;
    }

    public int getMId() {
        return mId;
    }

    public void setItemNum(int val) {
        itemNum = val;
    }

    public int getItemNum() {
        return itemNum;
    }

    public ArrayList<Integer> getPreferenceIdList() {
        return preferenceIdList;
    }

    public ArrayList<Integer> getIsBinaryList() {
        return isBinaryList;
    }

    public ArrayList<String> getItemValueList() {
        return itemValueList;
    }


    public ArrayList<String> getItemNameList() {
        return itemNameList;
    }
    public ArrayList<Boolean> getReturnList() {
        return returnList;
    }

    public void setImportItemNum(int val) {
        importItemNum = val;
    }


    public int getImportItemNum() {
        return importItemNum;
    }

    /**
     * 設定項目のアップロードの結果を各設定項目ごとに格納するメソッド
     *
     * @param intArray 各設定項目ごとのアップロード結果 (Import_OK 1 Import_NG 0)
     * @return true - 正常終了　false - 異常終了
     */
    public boolean setReturnList(int[] intArray) {

        // Example: with itemNum 3, {1,0,1} appends true,false,true and returns true. {1,2,0} logs
        // the 2, appends only true,false, and still returns true, so returnList can end up shorter
        // than itemNum. A null or wrong-length array returns false and appends nothing.
        boolean result = true;
        if (intArray == null) {
            Log.v(TAG, "setReturnList assert");
            result = false;
        } else if (intArray.length != itemNum) {
            Log.v(TAG, "setReturnList assert not same num");
            result = false;
        } else {
            for (int i = 0; i < intArray.length; i++) {
                Log.v(TAG, "import result [" + i + "] : " + intArray[i]);
                if (intArray[i] == 1) { //OK
                    returnList.add(true);
                } else if (intArray[i] == 0) { //NG

                    returnList.add(false);
                } else {
                    Log.v(TAG, "setReturnList() assertion return");
                }
            }
        }

        return result;
    }

    /**
     * アップロード時各項目の詳細情報を格納するメソッド
     *
     * @param id            モジュールID
     * @param preferenceId  各設定項目のid
     * @param isBinary      各設定項目のバイナリー判定(1:binary 0:string)
     * @param itemName      各設定項目の項目名
     * @param itemValue     各設定項目の設定値
     * @return true - 正常　false - 異常
     */
    public boolean setInfo(int id, int[] preferenceId, int[] isBinary, String[] itemName, String[] itemValue) {

        // All four arrays must be non-null and of equal length; otherwise nothing is stored and
        // false is returned. Items are appended at matching indexes, so index i names one item in
        // every list. Lists are not cleared first, so a second call appends after the first while
        // itemNum holds only the new length.
        boolean result = true;
        if (preferenceId == null || isBinary == null || itemName == null || itemValue == null) {
            Log.v(TAG, "setinfo assert");
            result = false;
        } else if (preferenceId.length != isBinary.length || isBinary.length != itemName.length || itemName.length != itemValue.length) {
            Log.v(TAG, "setinfo assert not same num");
            result = false;
        } else {
            mId     = id;
            itemNum = preferenceId.length;
            for (int i = 0; i < itemNum; i++) {
                preferenceIdList.add(preferenceId[i]);
            }
            for (int i = 0; i < itemNum; i++) {
                isBinaryList.add(isBinary[i]);
            }
            for (int i = 0; i < itemNum; i++) {
                itemNameList.add(itemName[i]);
            }
            for (int i = 0; i < itemNum; i++) {
                itemValueList.add(itemValue[i]);
            }
        }
        return result;
    }

    /**
     * val is an index into itemValueList. ArrayList.set throws IndexOutOfBoundsException outside 0
     * to size-1, so setInfo must already have added that item.
     */
    public void setItemValue(int val, String itemValue){
        itemValueList.set(val,itemValue);
    }
}
