/*
 * Shared account manager plus static device utilities. The singleton holds two UserProfile copies.
 * Reply handlers in this package write to defaultUserInfo, copy between it and userInfo, and call
 * syncUserInfo to push userInfo's fields into UserInfo. Request methods build a parameter object,
 * send it through GameServiceRequest and hand the reply to one of the package's HttpCallback
 * classes. Static helpers cover overlay-permission checks and the settings dialog, system-property
 * and manufacturer tests, AES and MD5, name-based resource lookup that caches the context in
 * appContext, and stream copying.
 */
package com.belsanex.ganga.account.usercenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public class ResourceUtil {
    /**
     * Set by every lookup helper below that takes a Context. getResourceId reads it, so calling
     * getResourceId directly before any of those helpers throws a NullPointerException.
     */
    public static Context appContext = null;
    /**
     * Null until a getUserInfo reply is parsed; syncUserInfo and the reply handlers that copy into
     * it need it set.
     */
    public UserProfile userInfo = null;
    /**
     * Staging copy: setBindFlags and the email-binding reply write here before the values are
     * copied into userInfo.
     */
    public UserProfile defaultUserInfo = new UserProfile(this);
    private static ResourceUtil instance = null;
    /**
     * The most recent overlay-permission dialog, kept so that a new one can dismiss it first.
     */
    public static Dialog overlayDialog;

    /**
     * Created on the first call and returned on every later call.
     */
    public static ResourceUtil getInstance() {
        if (instance == null) {
            instance = new ResourceUtil();
        }

        return instance;
    }

    public final void requestUserInfo(Activity activity, RequestCallback callback) {
        UntypedRequest postParams = new UntypedRequest();
        // The request carries only the command name; HuaweiPermission parses the reply and
        // replaces userInfo.
        postParams.writeString("getUserInfo", 2);
        (new GameServiceRequest()).request(activity, 2, postParams, ApiConstants.URL_GET_USER_INFO, ApiConstants.CMD_GET_USER_INFO, new HuaweiPermission(this, callback));
    }

    public final void setPassword(Context context, int changeType, String oldPassword, String newPassword, RequestCallback callback) {
        UntypedRequest postParams = new UntypedRequest();
        // Both passwords are sent as uppercase MD5 hex, followed by changeType. EmuiPermission
        // keeps the plain new password to store on success.
        String oldMdvalue = md5Hex(oldPassword);
        String newMdvalue = md5Hex(newPassword);
        postParams.writeString(oldMdvalue, 2);
        postParams.writeString(newMdvalue, 2);
        postParams.writeInt(changeType);
        (new GameServiceRequest()).request(context, 2, postParams, ApiConstants.URL_MODIFY_PASSWORD, ApiConstants.CMD_MODIFY_PASSWORD, new EmuiPermission(this, newPassword, callback));
    }

    /**
     * Pushes each field of userInfo into UserInfo. The password is not part of this and is set
     * separately.
     */
    public final void syncUserInfo() {
        UserInfo.setNickName(this.userInfo.nickName);
        UserInfo.setRegState(this.userInfo.regState);
        UserInfo.setSex(this.userInfo.sex);
        UserInfo.setAge(this.userInfo.age);
        UserInfo.setEmail(this.userInfo.email);
        UserInfo.setPhoneNum(this.userInfo.phoneNum);
        UserInfo.setUserName(this.userInfo.userName);
        UserInfo.setRegType(this.userInfo.regType);
    }

    public final synchronized void unbindPhone(Activity activity, String username, RequestCallback callback) {
        // The check URL is both the ParamRequest's first argument and the request URL;
        // ColorOsPermission turns the reply into JSON.
        ParamRequest params = new ParamRequest(ApiConstants.URL_CHECK_UNBIND_PHONE, username);
        (new GameServiceRequest()).request(activity, 2, params, ApiConstants.URL_CHECK_UNBIND_PHONE, ApiConstants.CMD_CHECK_UNBIND_PHONE, new ColorOsPermission(this, callback));
    }

    public final void setBindFlags(int flags) {
        // Replaces the whole regState of the staging profile. The change reaches userInfo only
        // when a reply handler later copies defaultUserInfo across.
        this.defaultUserInfo.regState = flags;
    }

    @TargetApi(value = 19)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp",
                        int.class, int.class, String.class);
                if ((Integer)method.invoke(appOpsManager, op,
                        Binder.getCallingUid(), context.getPackageName()) == 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {

                Logger.log(Log.getStackTraceString(e));
            }
        } else {
            Logger.log("Below API 19 cannot invoke!");
        }
        return false;
    }

    public static boolean hasOverlayPermission(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 19) {
            // Uses UploadCallback's copy of the check with op code 24; below API 19 the result
            // stays true.
            if (!UploadCallback.checkAppOp(context, 24)) {
                result = false;
            }
        }
        return result;
    }

    public static boolean canDrawOverlays(Context context) {
        // Where isFlyme matches, the app-op check decides. Elsewhere Settings.canDrawOverlays is
        // called by reflection on API 23 and above. Below 23, or if reflection fails, the result
        // stays true.
        if (isFlyme()) {
            return hasOverlayPermission(context);
        }

        // canDrawOverlays 在 API >= 23 才有
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Logger.log(Log.getStackTraceString(e));
            }
        }
        return result;
    }

    public static boolean checkAppOpCode(Context context, String opCode) {
        // The op code arrives as text and is parsed with Integer.valueOf, e.g. "24". Non-numeric
        // text, a missing service or any reflection error gives false.
        boolean ret = false;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return ret;
            }
            Class opsClass = object.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return ret;
            }
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(opCode);
            args[1] = Integer.valueOf(Binder.getCallingUid());
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(object, args);
            if (mode == AppOpsManager.MODE_ALLOWED) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static boolean checkOverlayPermission(Activity activity) {
        // Does not test the permission itself: it shows the dialog and returns true for any
        // non-null activity.
        return showOverlayPermissionDialog(
                activity,
                new ActivityOverlayListener(activity));
    }

    @SneakyThrows
    public static void openOverlaySettings(Context context) {
        if (context == null) {
            return;
        }
        Class clazz = Settings.class;
        // The action name is read reflectively from the Settings field; SneakyThrows rethrows a
        // missing field as an unchecked exception.
        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        Intent intent = new Intent(field.get(null).toString());
        // Below Android O the intent is narrowed to this package with a package: URI; on O and
        // above only the action is sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK lets a non-activity context start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean showOverlayPermissionDialog(Context context, OverlayPermissionListener overlayPermissionListener) {
        if (context == null) {
            return false;
        }
        // Only one dialog is kept: a showing one is dismissed before the static field is
        // overwritten.
        if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
        }
        overlayDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage("您的手机没有授予悬浮窗权限，请开启后再试")
                .setPositiveButton("现在去开启", new OpenSettingsListener(overlayPermissionListener))
                .setNegativeButton("暂不开启", new CancelDialogListener(overlayPermissionListener))
                .create();

        overlayDialog.show();

        // False only for a null context; otherwise true once the dialog is shown, whatever the
        // user later picks.
        return true;
    }

    public static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            // Takes the text after the first underscore, e.g. abc_9.1 gives 9.1; with no
            // underscore the whole value is parsed. A missing property or unparsable text falls
            // back to 4.0.
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 4.0;
    }

    /**
     * 读取系统属性
     *
     * @return 属性值，读取失败时返回 null
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Runs the getprop shell command and returns only the first line of its output; an
            // IOException returns null.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            return line;
        } catch (IOException ex) {
            Log.e("RomUtils", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("RomUtils", "Exception while closing InputStream", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * 是否是华为机型
     */
    public static boolean isHuawei() {
        // contains is case-sensitive, so in this and the other manufacturer tests below only the
        // listed spellings match.
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * 是否是EMUI系统
     */
    public static boolean isEmui() {
        // True when the property reads back as non-empty; a null from a failed read counts as
        // absent.
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * 是否是小米机型
     */
    public static boolean isMiui() {
        String property = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(property);
    }

    /**
     * 是否是魅族机型
     */
    public static boolean isFlyme() {
        String property = getSystemProperty("ro.build.display.id");
        // The lower-case test alone already covers the exact one, so flyme in any mix of case in
        // the display id matches.
        return !TextUtils.isEmpty(property)
                && (property.contains("flyme") || property.toLowerCase().contains("flyme"));
    }

    /**
     * 是否是360机型
     */
    public static boolean isQihoo() {
        return Build.MANUFACTURER.contains("QiKU")
                || Build.MANUFACTURER.contains("360");
    }

    /**
     * 是否是Vivo机型
     */
    public static boolean isVivoRom() {
        return Build.MANUFACTURER.contains("vivo")
                || Build.MANUFACTURER.contains("VIVO");
    }

    /**
     * 是否是三星机型
     */
    public static boolean isSamsungRom() {
        return Build.MANUFACTURER.contains("samsung")
                || Build.MANUFACTURER.contains("SAMSUNG");
    }

    /**
     * 是否是Oppo机型
     */
    public static boolean isOppo() {
        return Build.MANUFACTURER.contains("OPPO")
                || Build.MANUFACTURER.contains("oppo");
    }

    /**
     * AES/CBC/PKCS5Padding 加密
     *
     * @param src 待加密数据
     * @param key 前16个字节为加密向量，后16个字节为key
     * @return 加密后的结果
     */
    public static byte[] encryptAes(byte[] src, byte[] key) {
        try {
            byte[] keySpecVector = new byte[16];
            byte[] keySpec = new byte[16];
            // Bytes 0-15 become the IV and bytes 16-31 the key, so the key must be at least 32
            // bytes. A shorter array raises ArrayIndexOutOfBoundsException at key[i + 16], which
            // is caught and gives null. Bytes past 31 are ignored.
            for (int i = 0; (i < 16) && (i < key.length); i++) {
                keySpecVector[i] = key[i];
                keySpec[i] = key[i + 16];
            }

            IvParameterSpec iv = new IvParameterSpec(keySpecVector);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keySpec, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Null is returned for every listed failure. Other runtime exceptions, such as one from a
        // null key, still propagate.
        return null;
    }

    /**
     * AES/CBC/PKCS5Padding 解密
     *
     * @param src 待解密数据
     * @param key 前16个字节为加密向量，后16个字节为key
     * @return 解密后的结果
     */
    public static byte[] decryptAes(byte[] src, byte[] key) {
        try {
            byte[] keySpecVector = new byte[16];
            byte[] keySpec = new byte[16];
            // Same IV and key layout as encryptAes.
            for (int i = 0; (i < 16) && (i < key.length); i++) {
                keySpecVector[i] = key[i];
                keySpec[i] = key[i + 16];
            }

            IvParameterSpec iv = new IvParameterSpec(keySpecVector);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keySpec, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            // A failed padding check raises BadPaddingException, which is caught and turned into
            // null.
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encryptAesWithString(byte[] src, String key)
    {
        // The string is turned into bytes with the platform default charset, so it must encode to
        // at least 32 bytes.
        return encryptAes(src, key.getBytes());
    }

    public static byte[] decryptAesWithString(byte[] src, String key)
    {
        return decryptAes(src, key.getBytes());
    }

    public static String md5Hex(String src) {
        String result = null;
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // The source is encoded with the platform default charset; a null source throws inside
            // the try and gives null.
            byte[] b = src.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(b);
            b = md.digest();
            int len = b.length;
            char hexChars[] = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte value = b[i];
                // Using >>> on the sign-extended byte and then masking with 0xf still gives the
                // high nibble, e.g. byte -85 (0xAB) gives 'A' then 'B'. The 16-byte digest becomes
                // 32 uppercase hex characters.
                hexChars[k++] = hex[value >>> 4 & 0xf];
                hexChars[k++] = hex[value & 0xf];
            }
            result = new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getResourceId(String type, String resName) {
        // Looks the name up by type in this package's resources; getIdentifier returns 0 when
        // nothing matches.
        return appContext.getResources().getIdentifier(resName, type, appContext.getPackageName());
    }

    public static String getStringResource(Context context, String resName) {
        // Each helper below stores its context in appContext before calling getResourceId, which
        // depends on it.
        appContext = context;
        return context.getResources().getString(ResourceUtil.getResourceId("string", resName));
    }

    public static View findViewByName(Context context, View view, String resName) {
        appContext = context;
        return view.findViewById(ResourceUtil.getResourceId("id", resName));
    }

    public static int getColorId(Context context, String resName) {
        appContext = context;
        return ResourceUtil.getResourceId("color", resName);
    }

    public static int getColor(Context context, String resName) {
        return context.getResources().getColor(getColorId(context, resName));
    }

    public static int getDrawableId(Context context, String resName) {
        appContext = context;
        return ResourceUtil.getResourceId("drawable", resName);
    }

    public static int getStyleId(Context context, String resName) {
        appContext = context;
        return ResourceUtil.getResourceId("style", resName);
    }

    public static int getLayoutId(Context context, String resName) {
        appContext = context;
        return ResourceUtil.getResourceId("layout", resName);
    }

    public static int getViewId(Context context, String resName) {
        appContext = context;
        return ResourceUtil.getResourceId("id", resName);
    }

    public static int getArrayId(Context context, String resName) {
        appContext = context;
        return ResourceUtil.getResourceId("array", resName);
    }

    @SneakyThrows
    public static void copyStream(InputStream inputStream, long maxLength, OutputStream outputStream, int bufferSize,
                                  ProgressListener progressListener) {

        // maxLength 0 copies nothing, and a negative value means copy until end of stream. A
        // positive value must be fully delivered.
        if (maxLength == 0) {
            return;
        }

        // A non-positive buffer size becomes 4096 and is cut down to maxLength when that is
        // smaller, e.g. maxLength 100 with size 0 uses a 100-byte buffer.
        bufferSize = bufferSize >  0 ? bufferSize : 4 * 1024;
        if (maxLength > 0 && maxLength < bufferSize) {
            bufferSize = (int) maxLength;
        }

        byte[] buffer = new byte[bufferSize];

        int len;

        // 长度未知时一直读到流结束
        if (maxLength < 0) {
            while ((len = inputStream.read(buffer, 0, bufferSize)) >= 0) {
                if (len > 0) {
                    outputStream.write(buffer, 0, len);
                    if (progressListener != null) {
                        progressListener.onProgress(len);
                    }
                }
            }
        } else {

            long remaining = maxLength;
            int reqLen;

            while (remaining > 0) {
                // Each read asks for at most what is still owed, so nothing past maxLength is
                // consumed; a read of 0 bytes just loops again.
                reqLen = Math.min((int) remaining, bufferSize);

                len = inputStream.read(buffer, 0, reqLen);

                if (len < 0) {
                    // SneakyThrows lets this checked IOException escape without a throws clause.
                    throw new IOException("unexpected end of stream");
                }

                if (len > 0) {
                    outputStream.write(buffer, 0, len);
                    if (progressListener != null) {
                        progressListener.onProgress(len);
                    }

                    remaining -= len;
                }
            }
        }
    }

    public static void copyStreamUnlimited(InputStream inputStream, OutputStream outputStream, int bufferSize,
                                           ProgressListener progressListener) {
        copyStream(inputStream, -1, outputStream, bufferSize, progressListener);
    }

    @SneakyThrows
    public static byte[] readStreamBytes(InputStream inputStream, int length, int bufferSize,
                                         ProgressListener progressListener) {

        byte[] result;

        // Length 0 gives an empty array, and a positive length fills exactly that many bytes. A
        // negative length reads to end of stream.
        if (length == 0) {
            result = new byte[0];
        } else if (length > 0) {

            result = new byte[length];

            int read;
            int reqLen;
            int offset = 0;

            while (offset < length) {

                reqLen = length - offset;
                // Reads land at offset, so short reads accumulate, e.g. length 10 filled by reads
                // of 4 and 6. The listener hears each read, including a read of 0.
                read = inputStream.read(result, offset, reqLen);

                if (read < 0) {
                    throw new IOException("unpected end of stream");
                }

                offset += read;
                if (progressListener != null) {
                    progressListener.onProgress(read);
                }
            }

        } else {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {

                copyStream(inputStream, -1, baos, bufferSize, progressListener);

            } finally {

                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the collected bytes.
                baos.close();

            }

            result = baos.toByteArray();

        }

        return result;
    }

}
