/*
 * Keeps the user fields held in UserInfo in one file in the app's private usersys directory, as
 * JSON encrypted with ResourceUtil.encryptAes under CryptoConfig.storageKey. saveUserInfo reads
 * UserInfo and overwrites the file. loadUserInfo reverses this, decrypting and parsing the file
 * and copying each key it finds back into UserInfo. Both methods set the shared appContext from
 * the given context before touching the disk.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.Context;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class UserInfoStore {
    private static String dirName = "usersys";
    private static String uuidKey = "uuid";
    private static String userIdKey = "userid";
    private static String extendKey = "extend";
    private static String userNameKey = "username";
    private static String sessionIdKey = "sessionid";
    private static Context appContext;

    public static void loadUserInfo(Context context) {
        appContext = context.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE, so the directory is private to the app.
        File privateData = appContext.getDir(dirName, 0);

        String privatePath = privateData.getAbsolutePath();
        FileInputStream fis = null;
        try
        {
            File dirFile = new File(privatePath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String fileStr = "";

            File file = new File(privatePath, fileStr);
            // Any failure here, such as a missing file, failed decryption or bad JSON, is caught
            // silently and leaves the remaining UserInfo fields as they were.
            fis = new FileInputStream(file);
            // The whole file is read into one buffer sized from its length and decrypted in one
            // piece.
            int dataLen = (int)file.length();
            byte[] data = new byte[dataLen];
            fis.read(data);
            data = ResourceUtil.decryptAes(data, CryptoConfig.storageKey);
            JSONObject jsonObj = new JSONObject(new String(data, "utf-8"));
            // Each key is copied only if present, so a file without a field leaves that UserInfo
            // value unchanged.
            if (jsonObj.has(uuidKey))
                UserInfo.setUUId(jsonObj.getString(uuidKey));
            if (jsonObj.has(userIdKey))
                UserInfo.setUserId(Integer.valueOf(jsonObj.getString(userIdKey)).intValue());
            if (jsonObj.has(extendKey))
                UserInfo.setExtend(jsonObj.getString(extendKey));
            if (jsonObj.has(userNameKey))
                UserInfo.setUserName(jsonObj.getString(userNameKey));
            if (jsonObj.has(sessionIdKey))
                UserInfo.setSessionId(jsonObj.getString(sessionIdKey));
        }
        catch (Throwable t)
        {
        }
        finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static void saveUserInfo(Context context, boolean needClearSession)
    {
        JSONObject jsonObj;
        appContext = context.getApplicationContext();
        File privateData = appContext.getDir(dirName, 0);

        String privatePath = privateData.getAbsolutePath();
        FileOutputStream fos = null;
        String fileStr = "";

        File file = new File(privatePath, fileStr);
        try {
            // The file is created if needed; the stream below opens with append false, so the old
            // contents are replaced.
            if (!file.exists()) file.createNewFile();

            String uuid = UserInfo.getUUId();
            String userId = Long.toString(UserInfo.getUserId());
            String extend = UserInfo.getExtend();
            String userName = UserInfo.getUserName();
            // With needClearSession set, the session id is saved as an empty string, and the next
            // load restores that.
            String sessionId = needClearSession ? "" : UserInfo.getSessionId();

            jsonObj = new JSONObject();
            jsonObj.put(uuidKey, uuid);
            jsonObj.put(userIdKey, userId);
            jsonObj.put(extendKey, extend);
            jsonObj.put(userNameKey, userName);

            // Logged before the session id is added so it never reaches the log
            Logger.log("acessInfo JsonData : " + jsonObj.toString());

            jsonObj.put(sessionIdKey, sessionId);

            fos = new FileOutputStream(file, false);

            // The JSON text is encoded as UTF-8 before encryption, matching the UTF-8 decoding in
            // loadUserInfo.
            byte[] data = ResourceUtil.encryptAes(jsonObj.toString().getBytes("utf-8"), CryptoConfig.storageKey);
            fos.write(data);
        }
        catch (Throwable t)
        {
            // Unlike loading, a failed save is logged.
            Logger.log(t);
        }
        finally
        {
            if (fos != null) try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
