/*
 * Static, app-wide store for two things: package and version details read once by init, and a
 * cached User backed by the SQLite "user" and "receiver" tables reached through DBHelper.
 * currentUser loads the cache lazily; write methods change the tables and then either reread the
 * cache with getLocalUser or edit the cached object in place. The "user" table is treated as
 * holding one row: reads take the first row and updates carry no WHERE clause. The remaining
 * methods map 1-based codes to entries of string-array resources and return the app's function
 * titles, logos, activities and other resource arrays.
 */
package com.velbevan.betterprice.model.local;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velbevan.betterprice.ComparePriceActivity;
import com.velbevan.betterprice.MerchantGoodiesActivity;
import com.velbevan.betterprice.MyFavoriteTagsActivity;
import com.velbevan.betterprice.MyOrderStatusesActivity;
import com.velbevan.betterprice.R;
import com.velbevan.betterprice.SettingActivity;
import com.velbevan.betterprice.db.DBHelper;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.util.IOUtil;
import com.velbevan.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static String _bundleInfo;
    private static String _packageName;
    private static int _versionCode;
    private static String _versionName;
    private static String _versionMerchant = "android";
    private static User _currentLocalUser;


    /**
     * Runs only while _packageName is null, and the first call sets it; because it is set before
     * getPackageInfo, a failure there is logged and later calls do not retry, leaving the version
     * code at 0 and the version name null.
     */
    public static void init(Context context) {
        if(_packageName == null) {
            try{
                _packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                _versionCode = info.versionCode;
                _versionName = info.versionName;
                try{
                    // A missing or unreadable bundle.txt asset gives null here; that null is later
                    // stored on new and remote users through setBundleInfo.
                    _bundleInfo = new String(IOUtil.dataFromInputStream(context.getAssets().open("bundle.txt")));
                }catch (IOException e){
                    _bundleInfo = null;
                }
            }catch (Exception e){
                LogUtils.e("BetterPrice", "Initial with error[" + e.getMessage() + "]! ");
            }
        }
    }

    public static String getVersionMerchant(){
        return _versionMerchant;
    }

    public static String getPackageName(){
        return _packageName;
    }

    public static int getVersionCode(){
        return _versionCode;
    }

    public static String getVersionName(){
        return _versionName;
    }

    /**
     * The first call loads the stored user with its receivers; with no stored row or no DBHelper
     * it caches a new, unsaved User instead, so callers get an object rather than null. The cache
     * lasts until deleteLocalUser clears it or a write method replaces it.
     */
    public static User currentUser(){
        if(_currentLocalUser == null){
            synchronized (DataManager.class){
                _currentLocalUser = DataManager.getLocalUser();
                if(_currentLocalUser == null){
                    _currentLocalUser = new User();
                }
            }
        }
        return _currentLocalUser;
    }

    /**
     * Returns null when DBHelper.getDBHelper() gives null or the table is empty. The receivers
     * attached are every row of the "receiver" table, read by fetchAllReceiver.
     */
    private static User getLocalUser(){
        User localUser = null;
        DBHelper dbHelper = DBHelper.getDBHelper();
        if(dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("user", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                localUser = new User();
                localUser.fillWithCursor(cursor);
                localUser.setReceivers(DataManager.fetchAllReceiver());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return localUser;
    }

    /**
     * Only "user" rows are deleted; "receiver" rows stay. The next currentUser call reloads from
     * the now empty table and caches a new User.
     */
    public static void deleteLocalUser(){
        DataManager.deleteUserFromDB();
        _currentLocalUser = null;
    }

    private static void deleteUserFromDB()
    {
        DBHelper dbHelper = DBHelper.getDBHelper();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("user", null, null);
    }

    /**
     * Goes through currentUser, so it may trigger the first load; a user counts as existing only
     * when both province and city are non-blank.
     */
    public static boolean existLocalUser(){
        User cUser = DataManager.currentUser();
        return !StringUtil.isBlank(cUser.getProvince()) && !StringUtil.isBlank(cUser.getCity());
    }

    public static void setLocalUserServerId(String serverUserId){
        User currentUser = DataManager.currentUser();
        // The server id is written only once: a blank new id, or a user that already has one,
        // leaves both the cache and the table unchanged. Otherwise the update rewrites every
        // "user" row with the cached values.
        if(!StringUtil.isBlank(serverUserId) && StringUtil.isBlank(currentUser.getUserId())){
            currentUser.setUserId(serverUserId);
            DBHelper dbHelper = DBHelper.getDBHelper();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.update("user", currentUser.popToContentValues(), null, null);
        }
    }

    /**
     * A user with a stored row (a local id) has that row updated; otherwise a new one is inserted.
     * New users start unregistered (0) and carry `_bundleInfo`.
     */
    public static void setUserLocation(String province, String city){
        synchronized(DataManager.class) {
            User localUser = DataManager.currentUser();
            if (localUser.get_localId() != null) {
                // 更新
                localUser.setProvince(province);
                localUser.setCity(city);

                DBHelper dbHelper = DBHelper.getDBHelper();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.update("user", localUser.popToContentValues(), null, null);
            } else {
                // 新增
                localUser.setProvince(province);
                localUser.setCity(city);
                localUser.setIsRegister(new Integer(0));
                localUser.setBundleInfo(_bundleInfo);
                DBHelper dbHelper = DBHelper.getDBHelper();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.insert("user", null, localUser.popToContentValues());
                // Replaces the cached object with the row just inserted, read back through
                // getLocalUser together with all stored receivers.
                _currentLocalUser = DataManager.getLocalUser();
            }
        }
    }

    /**
     * static synchronized locks DataManager.class, the same monitor setUserLocation takes, so
     * these writers cannot interleave. newUser supplies the profile fields, but its local id,
     * register flag, server id, email and password are overwritten from the cached user, so those
     * cannot be changed here. The cache is then reread rather than set to newUser.
     */
    public static synchronized void modifyUserInfo(User newUser){

        User currentUser = DataManager.currentUser();

        // 1. 提取主键
        newUser.set_localId(currentUser.get_localId());
        newUser.setIsRegister(currentUser.getIsRegister());
        newUser.setUserId(currentUser.getUserId());
        newUser.setEmail(currentUser.getEmail());
        newUser.setPassword(currentUser.getPassword());
        DBHelper dbHelper = DBHelper.getDBHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("user", newUser.popToContentValues(), null, null);
        _currentLocalUser = getLocalUser();
    }

    /**
     * The deletes and the inserts run in one transaction. If any step throws, nothing is committed
     * and the previous rows remain.
     */
    public static synchronized void saveRemoteUser(User remoteUser){
        DBHelper dbHelper = DBHelper.getDBHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            db.delete("user", null, null);
            db.delete("receiver", null, null);
            // The stored row is marked registered and stamped with the local _bundleInfo whatever
            // the server sent.
            remoteUser.markAsRegister();
            remoteUser.setBundleInfo(_bundleInfo);
            db.insert("user", null, remoteUser.popToContentValues());
            // A null receiver list leaves the receiver table empty after the deletes above.
            for(int i=0;remoteUser.getReceivers()!=null && i<remoteUser.getReceivers().size();i++){
                db.insert("receiver", null, remoteUser.getReceivers().get(i).popToContentValues());
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        // Reached only when the transaction code did not throw; on an exception the cache keeps
        // the previous user.
        _currentLocalUser = getLocalUser();
    }

    /**
     * Marks the cached object itself and writes it to every "user" row, so the cache already
     * matches and is not reread.
     */
    public static synchronized void markedLocalUserAsRegister(){
        DBHelper dbHelper = DBHelper.getDBHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        User currentUser = DataManager.currentUser();
        currentUser.markAsRegister();
        db.update("user", currentUser.popToContentValues(), null, null);
    }

    public static void saveReceiverForLocalUser(Receiver receiver){
        User currentUser = DataManager.currentUser();
        DBHelper dbHelper = DBHelper.getDBHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With a local id the row is updated by _id and the cached entry with the same id is
        // swapped in at its position; if no cached entry matches, only the table changes.
        if(receiver.get_localId() != null){
            db.update("receiver",receiver.popToContentValues(),BaseColumns._ID+"="+receiver.get_localId(),null);
            for(int i=0;i<currentUser.getReceivers().size();i++){
                Receiver localReceiver = currentUser.getReceivers().get(i);
                // intValue() compares the numbers; == on two Integer objects would compare
                // identity and miss equal ids outside the boxing cache.
                if(localReceiver.get_localId().intValue() == receiver.get_localId().intValue()){
                    currentUser.getReceivers().set(i, receiver);
                    break;
                }
            }
        }else {
            // insert returns the new row id, or -1 when the insert fails, and that value becomes
            // the receiver's local id either way; the receiver is then appended to the cached
            // list, which is created if absent.
            long rowId = db.insert("receiver",null,receiver.popToContentValues());
            receiver.set_localId(new Integer(String.valueOf(rowId)));
            if(currentUser.getReceivers() == null){
                currentUser.setReceivers(new ArrayList<Receiver>());
            }
            currentUser.getReceivers().add(receiver);
        }
    }

    /**
     * Only the table row goes; the cached user's receiver list still holds this receiver until the
     * cache is reloaded. A null local id builds "_id=null", which matches no row in SQL.
     */
    public static void deleteReceiverForLocalUser(Receiver receiver){
        DBHelper dbHelper = DBHelper.getDBHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("receiver",BaseColumns._ID+"="+receiver.get_localId(),null);
    }

    public static Receiver getReceiverByName(String receiverName){
        DBHelper dbHelper = DBHelper.getDBHelper();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Receiver receiver = null;
        Cursor c = db.query("receiver", null, null, null, null, null, null);
        if (c.moveToFirst())
        {
            receiver = new Receiver();
            receiver.fillWithCursor(c);
        }
        c.close();
        return receiver;
    }

    public static List<Receiver> fetchAllReceiver(){
        List<Receiver> allReceivers = new ArrayList<Receiver>();
        DBHelper dbHelper = DBHelper.getDBHelper();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("receiver", null, null, null, null, null, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list, never null, comes back.
        c.moveToFirst();
        while(!c.isAfterLast()){
            Receiver receiver = new Receiver();
            receiver.fillWithCursor(c);
            allReceivers.add(receiver);
            c.moveToNext();
        }
        c.close();
        return allReceivers;
    }

    public static String[] availableProvinces(Context context){
        return context.getResources().getStringArray(R.array.provinces);
    }

    /**
     * Looks up a string-array resource whose name is the province text itself; with no such
     * resource getIdentifier gives 0 and getStringArray throws Resources.NotFoundException.
     */
    public static String[] citysOfProvince(Context context, String province){
        return context.getResources().getStringArray(context.getResources().getIdentifier(province,"array",context.getPackageName()));
    }

    /**
     * Code "1" maps to the first payTypes entry in payTypeOfCode.
     */
    public static String defaultPayTypeCode(){
        return "1";
    }

    public static String payTypeOfCode(Context context, String code){
        String ret = null;
        try{
            // Codes are 1-based: "1" reads index 0. A null or non-numeric code, "0", or one past
            // the array's end throws, which is logged and yields null; with three entries, "4"
            // reads index 3 and returns null.
            ret = context.getResources().getStringArray(R.array.payTypes)[Integer.parseInt(code) - 1];
        }catch (Exception e){
            LogUtils.e("BetterPrice", "invalid pay type[" + code + "]! ");
        }
        return ret;
    }

    public static String defaultDeliveryTypeCode(){
        return "1";
    }

    public static String deliveryTypeOfCode(Context context, String code){
        String ret = null;
        try{
            ret = context.getResources().getStringArray(R.array.deliveryTypes)[Integer.parseInt(code) - 1];
        }catch (Exception e){
            LogUtils.e("BetterPrice", "invalid delivery type[" + code + "]! ");
        }
        return ret;
    }

    public static String[] availableOrderDeliveryTimeTypes(Context context){
        return context.getResources().getStringArray(R.array.deliveryTimeTypes);
    }

    /**
     * Inverse of deliveryTimeTypeOfCode: an exact match at index 2 returns "3"; the first equal
     * entry wins, and no match, including a null type, returns null.
     */
    public static String codeOfOrderDeliveryTimeType(Context context, String type){
        String[] availableDeliveryTypes = availableOrderDeliveryTimeTypes(context);
        for(int i=0;i<availableDeliveryTypes.length;i++){
            if(availableDeliveryTypes[i].equals(type)){
                return String.valueOf(i + 1);
            }
        }
        return null;
    }
    public static String deliveryTimeTypeOfCode(Context context, String code){
        String ret = null;
        try{
            ret = context.getResources().getStringArray(R.array.deliveryTimeTypes)[Integer.parseInt(code) - 1];
        }catch (Exception e){
            LogUtils.e("BetterPrice", "invalid delivery time type[" + code + "]! ");
        }
        return ret;
    }

    public static String[] applicationFunctionTitles(Context context){
        return context.getResources().getStringArray(R.array.functions);
    }

    /**
     * Kept in the same order as applicationFunctionClasses, so index i in both refers to the same
     * function; reorder them together.
     */
    public static int[] applicationFunctionLogos(){
        return new int[]{R.drawable.search, R.drawable.sale, R.drawable.favorite, R.drawable.shoppingcart, R.drawable.setting};
    }

    public static Class[] applicationFunctionClasses(){
        return new Class[]{ComparePriceActivity.class, MerchantGoodiesActivity.class, MyFavoriteTagsActivity.class, MyOrderStatusesActivity.class, SettingActivity.class};
    }

    public static String[] taobaoAvailableLocationStates(Context context){
        return context.getResources().getStringArray(R.array.taobao_location_states);
    }

    public static String[] taobaoAvailableLocationCitys(Context context){
        return context.getResources().getStringArray(R.array.taobao_location_citys);
    }
}
