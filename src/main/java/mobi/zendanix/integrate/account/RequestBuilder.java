/*
 * Loads packaged configuration into Constants and builds the common JSON body for requests.
 * loadConfig reads the data.sm store into Constants, taking the package ID from the installed APK
 * whenever that ID is non-zero. buildRequestJson reads those Constants back, so loadConfig has to
 * run first for them to hold values. Device details are collected once and reused until
 * deviceInfoStale is set. The doubtable ID is reread from the shared cache until a non-empty one
 * is found.
 */
package mobi.zendanix.integrate.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

import mobi.zendanix.integrate.channel.ChannelReader;
import mobi.zendanix.integrate.channel.ChannelSignatureChecker;
import mobi.zendanix.integrate.channel.ChannelV1Reader;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.tj.data.DataStore;
import mobi.zendanix.tj.util.DeviceInfo;
import mobi.zendanix.tj.util.DeviceInfoFactory;
import mobi.zendanix.integrate.util.Logger;
import mobi.zendanix.tj.ZendaNixTjSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
	/**
	 * Kept after the first non-empty read; an empty result is retried on the next build.
	 */
	private static String doubtableId;
	private static DeviceInfo deviceInfo;
	/**
	 * Setting this true makes the next buildRequestJson collect device details again; it is reset
	 * to false right after collecting.
	 */
	public static boolean deviceInfoStale;
	

	public static JSONObject loadConfig(Context context) {
		String data = DataStore.readData(context, "data.sm");
		JSONObject jsonObject = null;
		try {
			// If data fails to parse, jsonObject is never assigned and null is returned.
			jsonObject = new JSONObject(data);
			// getInt throws when ZENDANIX_GAME_ID is missing or not a number, which skips every
			// assignment below and leaves those Constants unchanged.
			Constants.ZENDANIX_GAME_ID = jsonObject.getInt("ZENDANIX_GAME_ID");
			int APKPackageId = getApkPackageId(context);
			Logger.log("getAPKPackageId : " + APKPackageId);
			// The APK's package ID takes priority; the file's value, defaulting to 0, is used only
			// when the APK yields 0.
			if(APKPackageId == 0){
				Constants.ZENDANIX_PACKET_ID = jsonObject.optInt("ZENDANIX_PACKET_ID",
						0);
			}else{
				Constants.ZENDANIX_PACKET_ID = APKPackageId;
			}
			Constants.CHECK_PACKAGE = jsonObject.optString("CHECK_PACKAGE", "");
			Constants.SDK_ID = jsonObject.optString("SDK_ID", "");
			Constants.CHANNEL_ID = jsonObject.optString("CHANNEL_ID", "");
			Constants.CHANNEL_VERSION = jsonObject
					.optString("CHANNEL_VERSION", "");
			Constants.SERIAL_ID = jsonObject.optString("SERIAL_ID", "");
			Constants.SERIAL_VERSION = jsonObject.optString("SERIAL_VERSION",
					"");
			Constants.SUBJECT_ID = jsonObject.optString("SUBJECT_ID", "1");
			Constants.PY_ID = jsonObject.optString("", "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// errors are swallowed too; whatever was parsed is returned
			return jsonObject;
		}
	}

	/**
	 * Returns 0 when no channel info is found, when package_id is missing or not an integer, or
	 * when anything else throws.
	 */
	public static int getApkPackageId(Context context) {
		int packageId = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			if (appInfo != null) {
				String sourceDir = appInfo.publicSourceDir;
				File sourceFile = new File(sourceDir);
				String channelInfo = null;
				// APKs with a v2 signature are read with ChannelReader using the fixed key shown;
				// others go through the v1 reader.
				if(ChannelSignatureChecker.hasV2Signature(sourceFile)){
					channelInfo = ChannelReader.readValue(sourceFile, -2012129793);
					Logger.log("V2 channelInfo : " + channelInfo);
				}else{
					channelInfo = readV1ChannelInfo(sourceFile);
					Logger.log("V1 channelInfo : " + channelInfo);
				}
				if(!TextUtils.isEmpty(channelInfo)){
					JSONObject infoJSON = new JSONObject(channelInfo);
					String Package_Id = infoJSON.optString("package_id");
					Logger.log("package_Id : " + Package_Id);
					// A missing package_id gives "" from optString, so parseInt throws
					// NumberFormatException, which is caught below, and packageId stays 0.
					packageId = Integer.parseInt(Package_Id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageId;
	}
	
	/**
	 * Returns null rather than throwing when the v1 reader fails, which getApkPackageId treats as
	 * no channel info.
	 */
	public static String readV1ChannelInfo(File sourceFile){
		String channelInfo = null;
		try {
			channelInfo = ChannelV1Reader.readChannelInfo(sourceFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelInfo;
	}

	public static JSONObject buildRequestJson(Context context, String data,
			boolean containsChannelInfo) {
		JSONObject jsonObject = null;
		try {
			// data 可携带调用方需要额外附加到请求 json 中的字段
			if (TextUtils.isEmpty(data)) {
				jsonObject = new JSONObject();
			} else {
				// Data that fails to parse throws here, so the method returns an empty object with
				// none of the common fields.
				jsonObject = new JSONObject(data);
			}
			// Both branches overwrite any channel and serial fields already present in data,
			// because put replaces existing keys.
			if (containsChannelInfo) {
				jsonObject.put("channel_id", Constants.CHANNEL_ID);
				jsonObject.put("channel_version", Constants.CHANNEL_VERSION);
				jsonObject.put("serial_id", Constants.SERIAL_ID);
				jsonObject.put("serial_version", Constants.SERIAL_VERSION);
			} else {
				jsonObject.put("serial_id", 1);
				jsonObject.put("serial_version", "3.0.0");
				jsonObject.put("channel_id", 57);
				jsonObject.put("channel_version", "3.0.0");
			}
			jsonObject.put("subject_id", Constants.SUBJECT_ID);
			jsonObject.put("platform", Constants.RH_SDK_PLATFORM);
			jsonObject.put("game_id", Constants.ZENDANIX_GAME_ID);
			jsonObject.put("package_id", Constants.ZENDANIX_PACKET_ID);
			jsonObject.put("device_code", Constants.DEVICE_ID);
			jsonObject.put("device_key", ZendaNixTjSdk.getDeviceKey(context));
			// Collected on first use or after deviceInfoStale is set. If collect returns null,
			// every device field is sent as "" and collection is tried again next call.
			if (deviceInfo == null || deviceInfoStale) {
				deviceInfo = DeviceInfoFactory.collect(context);
				deviceInfoStale = false;
			}
			if (deviceInfo != null) {
				jsonObject.put("imei", deviceInfo.getImei());
				jsonObject.put("imsi", deviceInfo.getImsi());
				jsonObject.put("mac", deviceInfo.getMac());
				jsonObject.put("android_id", deviceInfo.getAndroidId());
				jsonObject.put("android_serial_number",
						deviceInfo.getSerialNumber());
			} else {
				jsonObject.put("imei", "");
				jsonObject.put("imsi", "");
				jsonObject.put("mac", "");
				jsonObject.put("android_id", "");
				jsonObject.put("android_serial_number", "");
			}
			if (TextUtils.isEmpty(doubtableId)) {
				doubtableId = ShareCacheHelper.getString(context,
						CacheKeys.keyDoubtableId);
			}
			jsonObject.put("doubtable_id", doubtableId);
			jsonObject.put("", ZendaNixTjSdk.getOAID());
			jsonObject.put("sdk_full_version",
					ZendaNixTjSdk.getSdkFullVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// jsonObject is null only when parsing data failed; a failure after parsing returns the
		// partly filled object.
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}
}
