/*
 * Holds one module's id and, per item, a preference id, a binary flag, a name, a value and an
 * optional file flag, stored in parallel lists that share an index. setInfo checks the input
 * arrays and appends them. The getters hand out the live lists rather than copies.
 */
package jp.co.velralio.advop.remotecontrolservice.data;

import android.util.Log;

import java.util.ArrayList;

public class ModuleData {
    private static final String TAG = "RemoteControlService:"+ ModuleData.class.getSimpleName();

    private int mId = 0;
    /**
     * Set to the array length by setInfo, even if the lists already held entries from an earlier
     * call.
     */
    private int itemNum = 0;
    private ArrayList<Integer> preferenceIdList = new ArrayList<Integer>();
    private ArrayList<Integer> isBinaryList = new ArrayList<Integer>();
    private ArrayList<String> itemNameList = new ArrayList<String>();
    private ArrayList<String> itemValueList = new ArrayList<String>();
    /**
     * Stays empty when setInfo receives a null isFile, so its size can differ from itemNum.
     */
    private ArrayList<Integer> isFileList = new ArrayList<Integer>();

    public void setMId(int mId){
        this.mId = mId;
    }

    public int getMId(){
        return mId;
    }

    public void setItemNum(int	itemNum){
        this.itemNum = itemNum;
    }

    public int getItemNum(){
        return itemNum;
    }

    /**
     * Callers get the list itself, so any change they make alters this object.
     */
    public ArrayList<Integer> getPreferenceIdList() {
        return preferenceIdList;
    }

    public ArrayList<Integer> getIsBinaryList() {
        return isBinaryList;
    }

    public ArrayList<String> getItemNameList(){
        return itemNameList;
    }

    public ArrayList<String> getItemValueList(){
        return itemValueList;
    }

    public ArrayList<Integer> getIsFile(){
        return isFileList;
    }

    public boolean setInfo(int mId, int[] preferenceId, int[] isBinary,
                           String[] itemNames, String[] itemValue, int[] isFile){
        boolean success = false;
        // isFile is left out of this check because it is optional.
        if(preferenceId == null || isBinary == null || itemNames == null ||	itemValue == null){
            Log.v(TAG, "setinfo assert");
            return success;
        }else{
            if(preferenceId.length != isBinary.length || isBinary.length != itemNames.length || itemNames.length != itemValue.length){
                Log.v(TAG, "setinfo assert not same num");
                return success;
            }else{
                int i = 0;
                this.mId = mId;
                itemNum = preferenceId.length;

                // Entries are appended without clearing, so a second call adds to the items
                // already held.
                for(i=0; i<itemNum; i++){
                    this.preferenceIdList.add(preferenceId[i]);
                }

                for(i=0; i<itemNum; i++){
                    isBinaryList.add(isBinary[i]);
                }

                for(i=0; i<itemNum; i++){
                    this.itemNameList.add(itemNames[i]);
                }

                for(i=0; i<itemNum; i++){
                    this.itemValueList.add(itemValue[i]);
                }

                if(isFile != null){
                    if(itemNum != isFile.length){
                        Log.v(TAG, "setinfo assert not same num (isFile)");
                        // By this point mId, itemNum and the other four lists have already been
                        // filled, even though false is returned.
                        return success;
                    }else {
                        for (i = 0; i < itemNum; i++) {
                            isFileList.add(isFile[i]);
                        }
                    }
                }
                else
                {
                    Log.v(TAG, "isFile is null");
                }


            }
        }
        success = true;
        return success;
    }

}
