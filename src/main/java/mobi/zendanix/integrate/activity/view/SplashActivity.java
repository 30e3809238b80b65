/*
 * Shows a fading splash image picked by orientation and screen size, then holds back the game's
 * main activity behind two gates: a privacy and user agreement fetched from a server, and two
 * runtime permissions. onCreate starts the fade and the agreement request, and the handler polls
 * every 100 ms until both animationEnded and agreementReady are true. checkAgreement then either
 * shows the agreement dialog or goes straight to checkPermissions. checkPermissions asks for the
 * permissions one at a time through requestNextPermission and onRequestPermissionsResult, and
 * startMainActivity then hands off and finishes. Accepted agreement versions, consent and an
 * earlier permission refusal are kept in preferences, so later launches can skip steps.
 */
package mobi.zendanix.integrate.activity.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.io.InputStream;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.http.Callback;
import mobi.zendanix.integrate.http.FallbackRequest;
import mobi.zendanix.integrate.model.AgreeResult;
import mobi.zendanix.integrate.model.parser.AgreeParser;
import mobi.zendanix.integrate.ui.dialog.LoadingDialog;
import mobi.zendanix.integrate.util.Logger;
import mobi.zendanix.integrate.util.PreferenceUtil;
import mobi.zendanix.support.PermissionUtils;
import mobi.zendanix.support.annotations.NonNull;
import mobi.zendanix.tj.ZendaNixTjSdk;
import mobi.zendanix.tj.util.ManifestUtil;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    public static final int MSG_CHECK_READY = 111;
    /**
     * Parallel to PERMISSION_DESCRIPTIONS: entry i of one is explained by entry i of the other, so
     * both arrays must keep the same length and order; permissions are requested in this order.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] PERMISSION_DESCRIPTIONS = new String[]{
            "读取设备唯一标识，用于保护账号安全",
            "实现游戏资源、账号信息的缓存和使用"
    };
    public final static String DEBUG_TAG = "zendanix_debug_splash";
    /**
     * Poll interval in milliseconds for the readiness check; splashDelay is the fade-in length, so
     * with an image about 30 polls pass before the gate can open.
     */
    public final static int CHECK_INTERVAL = 100;
    public final int splashDelay = 3 * 1000;
    public final String mainAction = "com.zendanix.channel.splash.MAIN";
    public final String landscapeImageName = "zendanix_channel_splash_landscape.png";
    public final String portraitImageName = "zendanix_channel_splash_portrait.png";
    /**
     * Index of the next entry in PERMISSIONS. It is advanced before the request, so the permission
     * in flight sits at permissionIndex - 1, and reaching PERMISSIONS.length marks the pass as
     * finished.
     */
    private int permissionIndex;
    /**
     * Created for the first permission found missing and reused, with a new message, for later
     * ones.
     */
    private FloatingNoticeView permissionDialog;
    /**
     * Set only by the back key; onDestroy then also ends the process.
     */
    private boolean exitRequested;
    /**
     * Stays null when the agreement step is skipped, and checkAgreement treats that as nothing to
     * show.
     */
    private AgreeResult agreement;
    private boolean animationEnded = false;
    private boolean agreementReady = false;

    /**
     * 等待动画结束且协议获取完成后再检查协议
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_CHECK_READY) {
                // Once both flags hold, checkAgreement runs and nothing is posted again, so
                // polling ends. Until then the message re-posts itself; after a failed agreement
                // request it keeps polling until a retry succeeds or the activity is destroyed.
                if (animationEnded && agreementReady) {
                    checkAgreement(SplashActivity.this, agreement);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_READY, CHECK_INTERVAL);
                }
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window attributes are set before super.onCreate so that on Android 9 and later the
        // splash can draw into a display cutout.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attr);
        setFullScreen(true);
        super.onCreate(savedInstanceState);

        // If this activity is not the root of its task and came from a launcher MAIN intent, a
        // task already exists beneath it, so this copy finishes and returns before building any
        // UI. Exceptions from the check are only logged, and startup continues.
        try {
            // Protection against SplashActivity reproducing.
            if (!isTaskRoot()) {
                final Intent intent = getIntent();
                Log.d(DEBUG_TAG, intent.getAction());
                final boolean isMainAction = intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN);
                if (isMainAction) {
                    Log.d(DEBUG_TAG, "Warning! Reduplicate game activity was detected. Activity will finish immediately.");
                    this.finish();
                    return;
                } else {
                    Log.d(DEBUG_TAG, "do not equals:ACTION_MAIN");
                }
            }
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "Exception found in SplashActivity");
            e.printStackTrace();
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.BLACK);

        LayoutParams linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        linearLayout.setLayoutParams(linearLayoutParams);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);

        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        String fileName = "";
        // When the manifest value SM_SCREEN_ADAPTATION reads "true", the long screen edge picks a
        // size-specific image. Any unlisted size, or the flag being off, falls back to the generic
        // landscape or portrait file. Example: a portrait device with real metrics 1080 x 2340
        // gives 2340, which selects channel_1080x2340_portrait.png.
        if ("true".equals(ManifestUtil.getString(this, "SM_SCREEN_ADAPTATION", "false"))) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                // In landscape the long edge is the width, so getScreenSize is asked for the width
                // here and for the height in portrait; both switches key on that long edge.
                int realSize = getScreenSize(this, true);
                switch (realSize) {
                    case 1920:// 1080*1920
                        fileName = "channel_1080x1920_landscape.png";
                        break;
                    case 1440://...*1440
                        fileName = "channel_720x1440_landscape.png";
                        break;
                    case 1520://...*1520
                        fileName = "channel_720x1520_landscape.png";
                        break;
                    case 2160:// 1080*2160
                        fileName = "channel_1080x2160_landscape.png";
                        break;
                    case 2244:// 1080*2244
                        fileName = "channel_1080x2244_landscape.png";
                        break;
                    case 2280:// 1080*2280
                        fileName = "channel_1080x2280_landscape.png";
                        break;
                    case 2340:// 1080*2340
                        fileName = "channel_1080x2340_landscape.png";
                        break;
                    case 2400:// 1080*2400
                        fileName = "channel_1080x2400_landscape.png";
                        break;
                    case 2310:
                        // 1080*2310
                        fileName = "channel_1080x2310_landscape.png";
                        break;
                    default:
                        fileName = "";
                        break;
                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = landscapeImageName;
                }
            } else {//竖屏
                int realSize = getScreenSize(this, false);
                switch (realSize) {
                    case 1920:// 1080*1920
                        fileName = "channel_1080x1920_portrait.png";
                        break;
                    case 1440://...*1440
                        fileName = "channel_720x1440_portrait.png";
                        break;
                    case 1520://...*1520
                        fileName = "channel_720x1520_portrait.png";
                        break;
                    case 2160:// 1080*2160
                        fileName = "channel_1080x2160_portrait.png";
                        break;
                    case 2244:// 1080*2244
                        fileName = "channel_1080x2244_portrait.png";
                        break;
                    case 2280:// 1080*2280
                        fileName = "channel_1080x2280_portrait.png";
                        break;
                    case 2340:// 1080*2340
                        fileName = "channel_1080x2340_portrait.png";
                        break;
                    case 2400:// 1080*2400
                        fileName = "channel_1080x2400_portrait.png";
                        break;
                    case 2310:
                        // 1080*2310
                        fileName = "channel_1080x2310_portrait.png";
                        break;
                    default:
                        fileName = "";
                        break;
                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = portraitImageName;
                }
            }
        } else {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                fileName = landscapeImageName;
            } else {
                fileName = portraitImageName;
            }
        }
        // A missing or unreadable asset yields null; the layout then stays plain black with no
        // image added.
        Drawable drawable = this.loadAssetDrawable(this, fileName);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            linearLayout.addView(imageView);
        }
        setContentView(linearLayout);

        if (drawable != null) {
            // Fades the image from transparent to opaque over splashDelay. Only the end of this
            // animation lets the poll advance, so with an image the splash lasts at least 3
            // seconds.
            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(splashDelay);
            imageView.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationEnded = true;
                }

            });
            Log.i(DEBUG_TAG, "onCreate");

        } else {
            // Without an image there is nothing to wait for, and only the agreement gate remains.
            animationEnded = true;
        }

        // A manifest value of 1 for SKIP_AGREE_CONTROL skips the server call; agreement then stays
        // null, and checkAgreement goes straight to permissions.
        if (ManifestUtil.getInt(this, Constants.SKIP_AGREE_CONTROL, 0) == 1) {
            agreementReady = true;
        } else {
            requestAgreement(this);
        }
        // First poll; handleMessage keeps re-posting until both gates are open.
        handler.sendEmptyMessageDelayed(MSG_CHECK_READY, CHECK_INTERVAL);
    }

    /**
     * Fetches the agreement config with a loading dialog and AgreeParser. On success the result is
     * kept both here and in DefaultGameMethod, and agreementReady opens the gate. On failure a
     * network error dialog offers a retry that calls this method again, so agreementReady stays
     * false until some attempt succeeds.
     */
    private void requestAgreement(final Activity activity) {
        FallbackRequest<AgreeResult> request = new FallbackRequest<>(activity, new LoadingDialog(activity), new AgreeParser(), new Callback<AgreeResult>() {

            @Override
            public void onSuccess(AgreeResult result) {
                agreement = result;
                DefaultGameMethod.setAgreeResult(result);
                Logger.log("获取协议成功");
                agreementReady = true;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Logger.log("获取协议失败");
                showNetworkErrorDialog(activity);
            }
        });
        // The body identifies channel, game, package, device and SDK version. If a put throws, the
        // remaining keys are skipped and the partial object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", Constants.CHANNEL_ID);
            jsonObject.put("channel_version", Constants.CHANNEL_VERSION);
            jsonObject.put("serial_id", Constants.SERIAL_ID);
            jsonObject.put("serial_version", Constants.SERIAL_VERSION);
            jsonObject.put("subject_id", Constants.SUBJECT_ID);
            jsonObject.put("platform", Constants.RH_SDK_PLATFORM);
            jsonObject.put("game_id", Constants.ZENDANIX_GAME_ID);
            jsonObject.put("package_id", Constants.ZENDANIX_PACKET_ID);
            jsonObject.put("device_key", ZendaNixTjSdk.getDeviceKey(this));
            jsonObject.put("sdk_full_version", ZendaNixTjSdk.getSdkFullVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        request.request(Constants.RH_SDK_INFO, param);
    }

    /**
     * Decides whether consent is needed. A version of 0 for either document means the server has
     * no versions configured, and the dialog is skipped. Otherwise the dialog shows when either
     * server version exceeds the stored one; stored values default to 0. Example: stored privacy 2
     * and user 3 against server 3 and 3 shows it, while stored 3 and 3 against 3 and 3 does not.
     */
    private void checkAgreement(Activity activity, AgreeResult agreement) {
        if (agreement != null) {
            Logger.log(agreement.toString());
            int privacyVersion = 0;
            int userVersion = 0;
            if (agreement.getPrivacyVersion() == 0 || agreement.getUserVersion() == 0) {
                //兼容后台未配置版本号字段
                checkPermissions(activity);
                return;
            }
            privacyVersion = PreferenceUtil.getInstance(activity).getInt(Constants.PRIVACY_VERSION, 0);
            userVersion = PreferenceUtil.getInstance(activity).getInt(Constants.USER_VERSION, 0);
            boolean isReadAgree = PreferenceUtil.getInstance(activity).getBoolean(Constants.READ_AGREE_STATE, false);
            // The description is built before the decision, so PermissionConfig flags get marked
            // even when no dialog follows.
            String describe = buildPermissionMessage(activity, agreement);
            if (agreement.getPrivacyVersion() > privacyVersion || agreement.getUserVersion() > userVersion) {
                //协议版本小于当前后台配置版本，弹窗
                if (isReadAgree) {//非首次同意
                    showReadAgreement(activity, agreement, describe);
                } else {//首次同意
                    showAgreement(activity, agreement, describe);
                }
            } else {
                //继续申请权限
                checkPermissions(activity);
            }
        } else {
            //继续申请权限
            checkPermissions(activity);
        }
    }

    private void showAgreement(final Activity activity, final AgreeResult agreement, final String describe) {
        showAgreementDialog(activity, agreement, describe, false);
    }

    private void showReadAgreement(final Activity activity, final AgreeResult agreement, final String describe) {
        showAgreementDialog(activity, agreement, describe, true);
    }

    /**
     * Shows the agreement dialog with the server texts, both links and the built permission
     * description. Confirming stores versions and consent, then moves on to permissions. Declining
     * opens a refusal dialog: its confirm builds this same dialog again with the same arguments,
     * and its cancel finishes the activity without setting exitRequested, so the process is not
     * killed.
     */
    private void showAgreementDialog(final Activity activity, final AgreeResult agreement, final String describe, final boolean isReadAgree) {
        PrivacyDialog dialog = new PrivacyDialog(activity,
                agreement.getTitle(),
                agreement.getDescribe(),
                agreement.getUpdateDescribe(),
                describe,
                isReadAgree,
                "同意",
                "不同意",
                agreement.getUserUrl(),
                agreement.getPrivacyUrl()
        );
        // Pre-checks the dialog's box only when the server sends the exact string "true".
        if ("true".equals(agreement.getDefaultCheck())) {
            dialog.setChecked(true);
        }
        dialog.setCallback(new CallbackDialog.DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                saveAgreementState(activity, agreement);
                checkPermissions(activity);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                PrivacyRefuseDialog refuseDialog = new PrivacyRefuseDialog(activity);
                refuseDialog.setCallback(new CallbackDialog.DialogCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        showAgreementDialog(activity, agreement, describe, isReadAgree);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                refuseDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Skips all runtime requests when the manifest value SKIP_PERMISSIONS_CONTROL is 1, or when an
     * earlier pass stored that a permission was refused; in both cases the main activity starts
     * directly.
     */
    private void checkPermissions(Activity activity) {
        boolean isControlPackage = ManifestUtil.getInt(this, Constants.SKIP_PERMISSIONS_CONTROL, 0) == 1;
        boolean cancellationAuthorityGrant = PreferenceUtil.getInstance(this).getBoolean(Constants.CANCELLATION_AUTHORITY_GRANT, false);
        if (isControlPackage || cancellationAuthorityGrant) {//配置跳过权限申请 || 已经跳过权限申请
            startMainActivity();
        } else {
            requestNextPermission();
        }
    }

    /**
     * Walks PERMISSIONS one entry per call. Entries already granted are skipped by recursion, and
     * when the last one is already granted, the result handler is called directly with code 9101
     * so the pass ends in the same place as after a real answer. A missing permission shows the
     * notice with its description, then issues a system request with code 9101, whose answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestNextPermission() {
        String permission = PERMISSIONS[permissionIndex];
        String[] permissions = new String[]{permission};
        permissionIndex++;
        if (hasPermissions(permissions, this)) {
            Logger.log("Permissions " + permissions + " is Granted!");
            if (permissionIndex >= PERMISSIONS.length) {
                // Ends as an answered request does: notice closed, a denial stored.
                onRequestPermissionsResult(9101, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                Logger.log("check2RequestPermissons 2 ");
                requestNextPermission();
            }
        } else {
            if (permissionDialog == null) {
                boolean isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                // permissionIndex has already been advanced, so index - 1 points at the
                // description of the permission being requested.
                permissionDialog = new FloatingNoticeView(this, isLandScape, "权限说明", PERMISSION_DESCRIPTIONS[permissionIndex - 1]);
            } else {
                permissionDialog.setMessage(PERMISSION_DESCRIPTIONS[permissionIndex - 1]);
            }
            permissionDialog.show();
            Logger.log("Permissions " + permissions + " is NOT Granted!");
            PermissionUtils.requestPermissions(this, permissions, 9101);
        }
    }

    /**
     * 判断是否有获取到某项权限
     */
    public static boolean hasPermissions(String[] permission, Activity activity) {
        // Below Android 6.0 runtime permissions are granted at install, so the check passes; an
        // empty array also returns true, since the loop does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Returns false at the first permission not granted, and true only when every one is.
        for (String p : permission) {
            int permissionResult = PermissionUtils.checkSelfPermission(activity, p);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                Log.d("abc", "检测是否有权限的返回值false");
                return false;
            }
        }
        Log.d("abc", "检测是否有权限的返回值true");
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result, including the one requestNextPermission synthesizes, is forwarded to
        // DefaultGameMethod first.
        DefaultGameMethod.setRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9101) {
            // The pass is over once permissionIndex reaches the end. The notice closes, and all
            // permissions are rechecked together instead of trusting grantResults, which covers
            // only the last request. If any permission is still missing, the refusal is stored so
            // later launches skip requests, and closing the denied dialog starts the main activity
            // anyway. Example: phone state denied and storage already granted leaves index 2 with
            // allGranted false, so the flag is stored and the dialog shown.
            if (permissionIndex >= PERMISSIONS.length) {
                // 本次申请已经结束
                if (permissionDialog != null) {
                    permissionDialog.close();
                }
                boolean allGranted = hasPermissions(PERMISSIONS, this);
                if (allGranted) {
                    startMainActivity();
                } else {
                    PreferenceUtil.getInstance(this).putBoolean(Constants.CANCELLATION_AUTHORITY_GRANT, true);
                    PermissionDeniedDialog dialog = new PermissionDeniedDialog(this);
                    dialog.setCancelListener(new PermissionDeniedDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            startMainActivity();
                        }
                    });
                    dialog.show();
                }
            } else {
                // Otherwise it moves on to the next permission, whether or not this one was
                // granted.
                Logger.log("check2RequestPermissons 3 ");
                requestNextPermission();// next application
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with code 9101 starts the main activity without checking permissions again.
        if (requestCode == 9101) {
            startMainActivity();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must retry or exit;
     * exit finishes without setting exitRequested.
     */
    private void showNetworkErrorDialog(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("网络异常")
                .setMessage("初始化失败，请检查网络")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestAgreement(activity);
                    }
                })
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SplashActivity.this.finish();
                    }
                })
                .show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    // 获取全部已声明权限，并根据协议配置组装成说明文字
    private String buildPermissionMessage(Context context, AgreeResult agreement) {
        StringBuilder finalResult = new StringBuilder();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            PackageInfo packinfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);

            //获取所有权限
            String[] requestedPermissions = packinfo.requestedPermissions;
            // For each declared permission, every group not yet marked is scanned, and the first
            // name match marks it and stops that group's inner loop.
            for (int i = 0; i < requestedPermissions.length; i++) {
                String permission = requestedPermissions[i];
                Logger.log(i + "--" + permission);
                for (int j = 0; j < PermissionConfig.allPermissions.length; j++) {
                    //1表示有声明该权限
                    if (PermissionConfig.permissionFlags[j] == 1) {
                        continue;
                    }
                    String[] names = PermissionConfig.allPermissions[j];
                    for (String name : names) {
                        if (name.equals(permission)) {
                            PermissionConfig.permissionFlags[j] = 1;
                            break;
                        }
                    }
                }
            }

            //获取到权限名称后，根据配置组装
            if (agreement.getPermissions() != null) {
                // Groups are visited in index order; phone (5) and storage (8) are inserted at the
                // front and the rest appended. Example: with camera 1, phone 5 and storage 8
                // marked, the text reads camera after i=1, phone then camera after i=5, and
                // storage, phone, camera after i=8; each line ends with a newline.
                for (int i = 0; i < PermissionConfig.permissionFlags.length; i++) {
                    int value = PermissionConfig.permissionFlags[i];
                    if (value == 1) {//当前权限必须为1 表示有声明
                        String perDesc = "";
                        switch (i) {
                            case 0://"CALENDAR";//日历
                                perDesc = " - " + agreement.getPermissions().optString("CALENDAR") + "\n";
                                break;
                            case 1://"CAMERA";//相机
                                perDesc = " - " + agreement.getPermissions().optString("CAMERA") + "\n";
                                break;
                            case 2://"CONTACTS";//通讯录
                                perDesc = " - " + agreement.getPermissions().optString("CONTACTS") + "\n";
                                break;
                            case 3://"LOCATION";//定位
                                perDesc = " - " + agreement.getPermissions().optString("LOCATION") + "\n";
                                break;
                            case 4://"MICROPHONE";//麦克风
                                perDesc = " - " + agreement.getPermissions().optString("MICROPHONE") + "\n";
                                break;
                            case 5://"PHONE";//电话
                                perDesc = " - " + agreement.getPermissions().optString("PHONE") + "\n";
                                break;
                            case 6://"SENSORS";//传感器
                                perDesc = " - " + agreement.getPermissions().optString("SENSORS") + "\n";
                                break;
                            case 7://"SMS";//短信
                                perDesc = " - " + agreement.getPermissions().optString("SMS") + "\n";
                                break;
                            case 8://"STORAGE";//存储
                                perDesc = " - " + agreement.getPermissions().optString("STORAGE") + "\n";
                                break;
                            default:
                                perDesc = "";
                                break;
                        }
                        // 敏感信息 存储与设备 放在前面
                        if (i == 5 || i == 8) {
                            finalResult.insert(0, perDesc);
                        } else {
                            finalResult.append(perDesc);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any failure during lookup is printed, and the text built so far is kept.
            e.printStackTrace();
        }

        String installedPackages = "";
        // An INSTALLEDPACKAGES text is appended as one more line. Otherwise the last line's
        // trailing newline is cut off, and an empty result falls back to a built-in two-line
        // storage and device text.
        if (agreement.getPermissions() != null) {
            installedPackages = agreement.getPermissions().optString("INSTALLEDPACKAGES");
        }
        if (!TextUtils.isEmpty(installedPackages)) {
            finalResult.append(" - ").append(installedPackages);
        } else {
            if (finalResult.length() > 0) {
                finalResult = new StringBuilder(finalResult.substring(0, finalResult.lastIndexOf("\n")));
            } else {
                //默认值
                finalResult = new StringBuilder(" - 存储：实现账号信息及相关文件的缓存与取用\n\n - 设备：读取设备ID信息（如MAC/IMEI/IMISI/OAID/Android ID/硬件序列号），保障账号使用安全");
            }
        }
        Logger.log(finalResult.toString());
        return finalResult.toString();
    }

    /**
     * 记录协议版本及已同意的权限
     */
    private void saveAgreementState(Activity activity, AgreeResult agreement) {
        // Stores consent: both accepted versions, so checkAgreement stays quiet until the server
        // raises one; the read flag, which selects the update variant next time; and one line per
        // PermissionConfig flag, in group order.
        PreferenceUtil.getInstance(activity).putBoolean(Constants.PERMISSIONS_CONFIRM, true);
        PreferenceUtil.getInstance(activity).putInt(Constants.USER_VERSION, agreement.getUserVersion());
        PreferenceUtil.getInstance(activity).putInt(Constants.PRIVACY_VERSION, agreement.getPrivacyVersion());
        PreferenceUtil.getInstance(activity).putBoolean(Constants.READ_AGREE_STATE, true);
        StringBuilder builder = new StringBuilder();
        for (int flag : PermissionConfig.permissionFlags) {
            builder.append(flag).append("\n");
        }
        PreferenceUtil.getInstance(activity).putString(Constants.AGREE_PERMISSIONS_LIST, builder.toString());
    }


    private void startMainActivity() {
        // Launches the game through an implicit intent for mainAction limited to this package, so
        // an activity there must declare a matching intent filter; then this activity finishes,
        // with a fade between the two.
        Intent intent = new Intent();
        intent.setAction(mainAction);
        intent.setPackage(this.getPackageName());
        startActivity(intent);
        finish();
        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key finishes and marks an exit, so onDestroy ends the whole process.
        exitRequested = true;
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending polls are dropped so the handler cannot call checkAgreement after destruction.
        handler.removeMessages(MSG_CHECK_READY);
        Log.i(DEBUG_TAG, "onDestroy");
        if (exitRequested) {
            try {
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the named file from assets and decodes it. It returns null when the file is missing,
     * decoding fails or memory runs out, and the stream is closed in every case.
     */
    public Drawable loadAssetDrawable(Context context, String fileName) {
        Drawable drawable = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            if (in != null) {
                drawable = BitmapDrawable.createFromStream(in, fileName);
            }
        } catch (Exception e) {
            Log.e(DEBUG_TAG, "no resource file from assets:" + fileName);
        } catch (OutOfMemoryError e) {
            Log.e(DEBUG_TAG, "out of memory:" + fileName);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * On Android 4.2 and later, real display metrics, which include system bar areas, give the
     * size along the asked axis; older versions use getMetrics. Example: a landscape screen of
     * 2340 x 1080 returns the width, 2340.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static int getScreenSize(Activity activity, boolean isLandscape) {
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        //手机屏幕实际高度（屏幕的真实分辨率）
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        int realHeight;
        if (isLandscape) {//横屏
            realHeight = dm.widthPixels;
        } else {
            realHeight = dm.heightPixels;
        }

        Log.i(DEBUG_TAG, "realHeight = " + realHeight);
        return realHeight;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode whenever the window regains focus, for instance after one of
        // the dialogs closes.
        setFullScreen(hasFocus);
    }

    private void setFullScreen(boolean hasFocus) {
        // On Android 4.4 and later, hides the status and navigation bars with sticky immersive
        // flags while focused; otherwise the system UI is left as it is.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

}
