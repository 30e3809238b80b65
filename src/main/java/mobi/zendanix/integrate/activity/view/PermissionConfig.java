/*
 * Static tables of Android runtime-permission groups for the permission notices. allPermissions,
 * permissionLabels, permissionFlags and permissionReasons each hold nine entries in the same group
 * order, so index i in any of them refers to the same group; index 5, for instance, pairs
 * phonePermissions with its own label and reason. Adding or reordering a group means changing all
 * four arrays together.
 */
package mobi.zendanix.integrate.activity.view;

import android.Manifest;

public class PermissionConfig {
    /**
     * STATUS_NONE equals the value every permissionFlags entry starts with.
     */
    public final static int STATUS_NONE = 0;
    public final static int STATUS_PENDING = 1;

    public final static String[] calendarPermissions  = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };
    public final static String[] cameraPermissions  = new String[]{
            Manifest.permission.CAMERA
    };
    public final static String[] contactsPermissions  = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };
    public final  static String[] locationPermissions  = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public final static String[] microphonePermissions  = new String[]{
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Largest group, with seven permissions.
     */
    public final static String[] phonePermissions  = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };
    public final static String[] sensorPermissions = new String[]{
            Manifest.permission.BODY_SENSORS
    };
    public final static String[] smsPermissions = new String[]{
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS
    };
    public final static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Holds references to the group arrays above rather than copies; final fixes only these
     * references, so the inner arrays remain writable.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public final static String[][] allPermissions = new String[][]{
            calendarPermissions,
            cameraPermissions,
            contactsPermissions,
            locationPermissions,
            microphonePermissions,
            phonePermissions,
            sensorPermissions,
            smsPermissions,
            storagePermissions
    };

    @SuppressWarnings("SpellCheckingInspection")
    public final static String[] permissionLabels = {
            "日历",
            "相机",
            "系统账号",
            "位置",
            "录音",
            "设备",
            "传感器",
            "信息",
            "存储"
    };

    /**
     * Not final and shared process-wide: any code can overwrite per-group values here, and they
     * start at zero.
     */
    public static int[] permissionFlags = {
            0,0,0,0,0,0,0,0,0
    };

    /**
     * Reason text per group, paired with permissionLabels by index.
     */
    public final static String[] permissionReasons = {
            "保证游戏功能正常使用",
            "保证游戏功能正常使用",
            "保证游戏功能正常使用",
            "保证游戏功能正常使用",
            "保证游戏功能正常使用",
            "确定设备ID等信息",
            "保证游戏功能正常使用",
            "保证游戏功能正常使用",
            "用户缓存信息"
    };
}
