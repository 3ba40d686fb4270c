/*
 * Static helpers for a game SDK, most of which read or write one private SharedPreferences file
 * that holds the login state for each login type: SDK account, guest, Google, Facebook and LINE.
 * The save methods write several keys through one editor. Several of them write the shared
 * "sdk_user_id" key, so the most recent save decides which user id every id getter returns.
 * Getters fall back to defaults when nothing was saved: "" for strings, 2 for int bind flags and
 * "0" for string bind flags. The rest covers toasts, random strings, flattening JSON responses
 * into a map, file and asset I/O, reflection lookups and date formatting.
 */
package com.jz.hsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jz.hsdk.manager.KuConfigManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.type.KuStateCode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuSdkUtils {

	/**
	 * Reads the value saveSdkLogin stored after passing it through KuAesUtil.crypt in mode 1, and
	 * reverses it with mode 2. Both methods must use the same key string, or the stored value will
	 * not round-trip.
	 */
	public static String getSdkAccountPassword(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		String pwd = prefs.getString("sdk_account_password", "");
		// 2: decrypt
		String out = KuAesUtil.crypt(pwd, "KuGameSdk", 2);
		return out;
	}

	/**
	 * Reads the stored state of the last login and logs it.
	 */
	public static void loadLocalAccountState(Context context) {
		// Each getter opens the preferences on its own. This method only logs and changes no
		// state.
		KuLog.d("local account state: lastLoginType=" + getLastLoginType(context)
				+ ", userId=" + getStoredUserId(context)
				+ ", sdkAccountBind=" + getSdkAccountBindSdkAccount(context)
				+ ", googleBind=" + getGoogleBindGoogle(context)
				+ ", facebookBind=" + getFacebookBindFacebook(context));
	}

	/**
	 * Returns KuLoginType.LOGIN_KU_UNKNOWN until setLastLoginType has stored a type.
	 */
	public static int getLastLoginType(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getInt("last_login_type",
				KuLoginType.LOGIN_KU_UNKNOWN);
	}

	public static String getLineAccountId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("line_account_id", "");
	}

	/**
	 * The int bind flags for LINE, Google, guest and Facebook all default to 2 when their save
	 * method has never run.
	 */
	public static int getLineBind(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getInt("line_bind", 2);
	}

	/**
	 * "sdk_user_id" is written by every save*Login method. getUserId, getCurrentUserId,
	 * getStoredUserId and getLoggedInUserId read the same key, so all five return the same value.
	 */
	public static String getSdkUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_user_id", "");
	}

	public static String getLineLoginToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("line_loginToken", "");
	}

	public static String getLineUserName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("line_user_name", "");
	}

	/**
	 * The string bind flags default to "0". They are written either by saveBindAccounts or by the
	 * matching single setter.
	 */
	public static String getSdkAccountBindSdkAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdkaccount_bind_sdkaccount", "0");
	}

	/**
	 * Takes the country part of the configured locale, for example "US" for en_US. The result is
	 * "" when the locale has no country or the lookup throws.
	 */
	public static String getCountryCode(Context context) {
		String country = "";
		try {
			Locale l = context.getResources().getConfiguration().locale;
			country = l.getCountry();
			KuLog.i("SettingsLanguage=" + country);
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
		}
		return country;
	}

	/**
	 * 弹出消息提示
	 * 
	 * @param act
	 * @param txt
	 */
	public static void showToast(Activity act, String txt) {
		// Delegates to the three-argument overload with Toast.LENGTH_SHORT.
		showToast(act, txt, Toast.LENGTH_SHORT);
	}

	/**
	 * 判断字符串是否都是数字或字母
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isAlphanumeric(String str) {
		// A null string is rejected. An empty string returns true, because the loop never runs.
		if (str == null) {
			return false;
		}
		int length = str.length();
		for (int i = 0; i < length; i++) {
			char ch = str.charAt(i);
			// Accepts only ASCII digits (48–57), lowercase letters (97–122) and uppercase letters
			// (65–90). Any other char, including non-ASCII letters such as 'é', returns false at
			// once.
			if (ch < 48 || ch > 57)
				if (ch < 97 || ch > 122)
					if (ch < 65 || ch > 90)
						return false;
		}
		return true;
	}

	/**
	 * 生成随机字符串所用的字符
	 * 
	 */
	private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/**
	 * Returns null when len is below 1. The alphabet lists the digits twice, giving 72 entries, so
	 * each digit is drawn with chance 2/72 and each letter with chance 1/72.
	 */
	public static String randomString(int len) {
		if (len < 1) {
			return null;
		}
		char[] pwd = new char[len];
		for (int i = 0; i < len; i++) {
			// A new Random is created for each character.
			pwd[i] = alphabet[new Random().nextInt(alphabet.length)];
		}
		return new String(pwd);
	}

	/**
	 * 判断是否安装了某个app
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// A null or empty package name counts as not installed, and the package manager is not
		// queried.
		if (TextUtils.isEmpty(packageName))
			return false;
		PackageManager pm = context.getPackageManager();
		try {
			// The lookup only has to succeed; the returned PackageInfo is thrown away.
			pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			// Any failure other than a missing package reaches the caller as a
			// Resources.NotFoundException with no message.
			throw new Resources.NotFoundException();
		}
	}

	/**
	 * 保存设备UUID
	 * 
	 * @param context
	 * @param uuid
	 */
	public static void saveClientUuid(Context context, String uuid) {
		// Uses commit, which writes synchronously, unlike the apply calls elsewhere. The uuid is
		// therefore on disk before the method returns. getClientUuid reads it back.
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("client_uuid", uuid);
		editor.commit();
	}

	/**
	 * This and the two methods below read nothing from preferences. They pass straight through to
	 * the KuConfigManager singleton.
	 */
	public static String getApiKey() {
		return KuConfigManager.getInstance().getApiKey();
	}

	public static int getGameId() {
		return KuConfigManager.getInstance().getGameID();
	}

	public static int getSubGameId() {
		return KuConfigManager.getInstance().getSubGameID();
	}

	public static String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_user_id", "");
	}

	public static String getFacebookUserName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("facebook_user_name", "");
	}

	/**
	 * Defaults to true until setFirstLoginSucc stores a value.
	 */
	public static boolean isFirstLoginSucc(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getBoolean("firstLoginSucc", true);
	}

	public static String getGoogleAccountId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("google_account_id", "");
	}

	public static int getGoogleBind(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getInt("google_bind", 2);
	}

	public static String getGoogleBindGoogle(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("google_bind_google", "0");
	}

	/**
	 * "sdk_login_token" is shared by saveSdkLogin, saveGoogleLogin and saveFacebookLogin, and
	 * getStoredLoginToken and getFacebookLoginToken read the same key. Guest and LINE logins keep
	 * their tokens under their own keys.
	 */
	public static String getSdkLoginToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_login_token", "");
	}

	public static String getCurrentUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_user_id", "");
	}

	public static String getGoogleUserName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("google_user_name", "");
	}

	public static int getGuestBind(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getInt("guest_isBind", 2);
	}

	/**
	 * The guest password is stored exactly as given to saveGuestLogin, without the crypt step used
	 * for SDK account passwords.
	 */
	public static String getGuestAccountPassword(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("guest_account_password", "");
	}

	public static String getSdkGuestLoginToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_guest_login_token", "");
	}

	public static String getStoredUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_user_id", "");
	}

	public static String getGuestAccountName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("guest_account_name", "");
	}

	/**
	 * Defaults to true until setInstalled writes a value.
	 */
	public static boolean isInstalled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getBoolean("install", true);
	}

	public static String getLoggedInUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_user_id", "");
	}

	public static String getStoredLoginToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_login_token", "");
	}

	public static String getSdkUserName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_user_name", "");
	}

	/**
	 * 弹出消息提示
	 * 
	 * @param act
	 * @param txt
	 * @param showTime
	 */
	public static void showToast(final Activity act, final String txt,
			final int showTime) {
		// Returns silently when either the activity or the text is null.
		if (act == null || txt == null) {
			return;
		}
		// A short toast is shown whether or not the activity is finishing. When it is finishing,
		// the text is also logged as an error.
		if (!act.isFinishing()) {
			Toast toast = Toast.makeText(act, "", Toast.LENGTH_SHORT);
			toast.setText(txt);
			toast.show();
		} else {
			Toast toast = Toast.makeText(act, "", Toast.LENGTH_SHORT);
			toast.setText(txt);
			toast.show();
			KuLog.e("showTip:" + txt);
		}
	}

	public static int getFacebookBind(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getInt("facebook_isBind", 2);
	}

	/**
	 * apply writes asynchronously. A read right after this call still sees the new value, because
	 * the in-memory preferences are updated at once.
	 */
	public static void setGoogleBindGoogle(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("google_bind_google", value);
		editor.apply();
	}

	public static String getFacebookLoginToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("sdk_login_token", "");

	}

	/**
	 * Returns {widthPixels, heightPixels, density}. Any failure leaves the array as {0, 0, 0}.
	 */
	public static int[] getScreenSize(Activity activity) {
		int[] size = { 0, 0, 0 };
		try {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			float density = activity.getResources().getDisplayMetrics().density;
			size[0] = width;
			size[1] = height;
			// The cast truncates the density, so a density of 2.75 is stored as 2.
			size[2] = (int) density;
		} catch (Exception e) {
			KuLog.e(e.getMessage());
		}
		return size;
	}

	/**
	 * 登录Token是否为空
	 * 
	 * @return
	 */
	public static boolean isNotLoggedIn() {
		// The token comes from KuLocalSaveManager's login info, not from this preferences file. A
		// null or empty token counts as not logged in.
		String loginToken = KuLocalSaveManager.getInstance()
				.getHgApiLoginInfo().getLoginToken();
		if (TextUtils.isEmpty(loginToken))
			return true;
		else
			return false;
	}

	public static void setFacebookBindFacebook(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("facebook_bind_facebook", value);
		editor.apply();
	}

	public static void setSdkAccountBindSdkAccount(Context context, String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sdkaccount_bind_sdkaccount", value);
		editor.apply();
	}

	/**
	 * gameSDKURL must be non-null, because equals is called on it. The warning text is returned
	 * only for an exact match with the test address; every other value gives "".
	 */
	public static String getTestEnvironmentNotice(String gameSDKURL) {
		String gameSDKTestURL = "http://test.gamesdk.example";
		if (gameSDKURL.equals(gameSDKTestURL))
			return "注意！！！当前是测试环境 " + gameSDKURL + "！！！";
		else
			return "";
	}

	public static String getFacebookAccountId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("facebook_account_id", "");
	}

	public static String getFacebookBindFacebook(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("facebook_bind_facebook", "0");
	}

	/**
	 * Formats today's date in the device's default time zone, as year-month-day joined by hyphens.
	 */
	public static String getCurrentDate() {
		// 获取DateFormat对象
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// 获取Date对象
		Date date = new Date();
		// 对时间进行格式化，将Date对象转换成String
		return df.format(date);
	}

	/**
	 * Falls back to a built-in default base address when the configured region URL is null or
	 * empty.
	 */
	public static String getSdkBaseUrl() {
		String url = KuConfigManager.getInstance().getGameSDKRegionUrl();
		if (!TextUtils.isEmpty(url))
			return url;
		else
			return "https://sdk.gamesdk.example";
	}

	public static String getClientUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getString("client_uuid", "");
	}

	/** 获取应用程序名称 */
	public static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		String appName = "";
		try {
			// Returns "" when the package lookup or the label load throws.
			applicationInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES).applicationInfo;
			appName = applicationInfo.loadLabel(context.getPackageManager())
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
			KuLog.e(e.getMessage());
		}
		return appName;
	}

	/**
	 * Written with commit. This replaces "sdk_user_id" but leaves "sdk_login_token" untouched, so
	 * token getters may still return a token from an earlier non-guest login.
	 */
	public static void saveGuestLogin(Context context, String userId,
			String accountName, String password, String loginToken, int is_bind) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sdk_user_id", userId);
		editor.putString("guest_account_name", accountName);
		editor.putString("guest_account_password", password);
		editor.putString("sdk_guest_login_token", loginToken);
		editor.putInt("guest_isBind", is_bind);
		editor.commit();
	}

	public static String getCurrentTime() {
		// 24-hour time in the device's default time zone.
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();
		return df.format(date);
	}

	/**
	 * Uses the Asia/Shanghai zone whatever the device is set to. A device on UTC at 01:00:00 gets
	 * "09:00:00".
	 */
	public static String getShanghaiTime() {
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		df.setTimeZone(tz);
		Date date = new Date();
		return df.format(date);
	}

	/**
	 * LINE keeps its token and bind flag under LINE-only keys, but it shares "sdk_user_id" with
	 * the other logins.
	 */
	public static void saveLineLogin(Context context, String user_id,
			String lineid, String name, String sdk_login_token, int is_bind) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sdk_user_id", user_id);
		editor.putString("line_user_name", name);
		editor.putString("line_account_id", lineid);
		editor.putString("line_loginToken", sdk_login_token);
		editor.putInt("line_bind", is_bind);
		editor.apply();
	}

	/**
	 * Calls getScreenSize twice and produces a bare pair without key names. For example, width
	 * 1080 and height 1920 give "{1080,1920}".
	 */
	public static String getScreenSizeJson(Activity activity) {
		int sw = getScreenSize(activity)[0];
		int sh = getScreenSize(activity)[1];
		String json = sw + ",";
		json = "{" + json + sh + "}";
		return json;
	}

	/**
	 * Writes the shared "sdk_user_id" and "sdk_login_token" keys, so it replaces the values saved
	 * by an earlier SDK or Facebook login.
	 */
	public static void saveGoogleLogin(Context context, String userId,
			String google_account_id, String userName, String sdk_login_token,
			int is_bind) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sdk_user_id", userId);
		editor.putString("google_user_name", userName);
		editor.putString("sdk_login_token", sdk_login_token);
		editor.putString("google_account_id", google_account_id);
		editor.putInt("google_bind", is_bind);
		editor.apply();
	}

	public static void setInstalled(Context context, boolean isInstall) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("install", isInstall);
		e.apply();
	}

	/**
	 * A null map gives "". A null value makes JSONObject.put remove the key, so map entries with
	 * null values are missing from the output.
	 */
	public static String toJsonString(Map<String, String> map) {
		if (map == null) {
			return "";
		}
		JSONObject jsonObject = new JSONObject();
		try {
			for (String k : map.keySet()) {
				jsonObject.put(k, map.get(k));
			}
		} catch (JSONException e) {
			// After this catch, whatever entries were added before the failure are still returned.
			KuLog.e("getUsPayExtArgsJson," + e.getMessage(), e);
		}
		return jsonObject.toString();
	}

	/**
	 * Walks the running processes until one matches this process's pid and has a non-null name.
	 * Returns null when the list is null or no entry matches.
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
		if (l == null) {
			return null;
		}
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			if (info.pid == pid) {
				processName = info.processName;
				if (processName != null) {
					return processName;
				}
			}
		}
		return null;
	}

	/**
	 * Looks up a string resource by its resource name, through ResourceHelper, for this app's
	 * package.
	 */
	public static String getStringResource(Context context, String name) {
		return ResourceHelper.getInstance(context.getResources(), context.getPackageName())
				.getString(name);
	}

	public static void setFirstLoginSucc(Context context, boolean isSucc) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("firstLoginSucc", isSucc);
		editor.apply();
	}

	/**
	 * Same pattern as getCurrentDate, but the date is taken in the Asia/Shanghai zone, so near
	 * midnight it can differ from the device's date.
	 */
	public static String getShanghaiDate() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		df.setTimeZone(tz);
		Date date = new Date();
		return df.format(date);
	}

	/**
	 * Lines are appended without separators, so a file holding "a\nb" yields "ab". A missing path
	 * or a directory yields "". A read error returns whatever text was read before it.
	 */
	public static String readFileToString(String filePath) {
		StringBuilder returnStr = new StringBuilder();
		FileReader read = null;
		BufferedReader breader = null;
		File file = new File(filePath);
		try {
			if (file.exists() && file.isFile()) {
				read = new FileReader(file);
				breader = new BufferedReader(read);
				String line = null;
				while ((line = breader.readLine()) != null) {
					returnStr.append(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the FileReader first leaves the BufferedReader wrapping a closed stream.
				// Its own close is still attempted next.
				if (read != null) {
					read.close();
					read = null;
				}
				if (breader != null) {
					breader.close();
					breader = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return returnStr.toString();
	}

	/**
	 * Defaults to false until setAutoLogin stores a value.
	 */
	public static boolean isAutoLogin(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		return prefs.getBoolean("autoLogin", false);
	}

	public static void setPrivateInitAgree(Context context, Boolean isAgree) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("private_init_agree", isAgree);
		editor.apply();
	}

	/**
	 * 解析JSON格式的请求回调消息
	 * 
	 * @param jsonStr
	 *            json格式字符串
	 * @return
	 */
	public static HashMap<String, Object> getRequestResponseMap(Context context,
			String jsonStr) {
		// The first parse exists only to make malformed input throw here, which fills in the error
		// entries. If parseJsonToMap catches an error itself, it returns null, and that null is
		// what this method returns.
		HashMap<String, Object> result = new HashMap<String, Object>();
		JSONObject jsonBody = null;
		try {
			jsonBody = new JSONObject(jsonStr);
			result = parseJsonToMap(result, jsonStr);
		} catch (Exception e) {
			KuLog.e("jsonStr=" + jsonStr);
			KuLog.e("getRequestResponseMap:" + e.getMessage(), e);
			// The error map always holds these two keys: KuStateCode.KU_UNKNOW and the localized
			// "request failed" text.
			result.put("requestCode", KuStateCode.KU_UNKNOW);
			result.put("requestMessage",
					KuSdkUtils.getStringResource(context,
							"ku_msg_request_api_failed"));
		}
		return result;
	}

	public static void setLastLoginType(Context context, int loginType) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("last_login_type", loginType);
		editor.apply();
	}

	/**
	 * Only the password goes through KuAesUtil.crypt in mode 1 before storing.
	 * getSdkAccountPassword undoes it. The token goes into the key shared with the Google and
	 * Facebook saves.
	 */
	public static void saveSdkLogin(Context context, String user_id,
			String account, String password, String loginToken) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sdk_user_id", user_id);
		editor.putString("sdk_user_name", account);
		// 1: encrypt
		String out = KuAesUtil.crypt(password, "KuGameSdk", 1);
		editor.putString("sdk_account_password", out);
		editor.putString("sdk_login_token", loginToken);
		editor.apply();
	}

	/**
	 * Maps a login type to a small icon resource name. Any type not listed gives "". The names
	 * match getLoginIconName plus a "_small" suffix.
	 */
	public static String getLoginIconSmall(int loginType) {
		String name = "";
		if (loginType == KuLoginType.LOGIN_KU_SDK) {
			name = "ku_icon_m_small";
		} else if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
			name = "ku_icon_google_small";
		} else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
			name = "ku_icon_fb_small";
		} else if (loginType == KuLoginType.LOGIN_KU_GUEST) {
			name = "ku_icon_tourist_small";
		} else if (loginType == KuLoginType.LOGIN_KU_LINE) {
			name = "ku_icon_line_small";
		}
		return name;
	}

	/**
	 * Like saveGoogleLogin, this writes the shared user id and token keys and replaces earlier SDK
	 * or Google values.
	 */
	public static void saveFacebookLogin(Context context, String user_id,
			String login_account_id, String login_account_name,
			String loginToken, int is_bind) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sdk_user_id", user_id);
		editor.putString("facebook_user_name", login_account_name);
		editor.putString("facebook_account_id", login_account_id);
		editor.putString("sdk_login_token", loginToken);
		editor.putInt("facebook_isBind", is_bind);
		editor.apply();
	}

	/**
	 * Writes all three string bind flags in one apply. The single setters change only one flag
	 * each.
	 */
	public static void saveBindAccounts(Context context, String googleBindGoogle,
			String sdkaccountBindSdkaccount, String facebookBindFacebook) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("google_bind_google", googleBindGoogle);
		editor.putString("sdkaccount_bind_sdkaccount",
				sdkaccountBindSdkaccount);
		editor.putString("facebook_bind_facebook", facebookBindFacebook);
		editor.apply();
	}

	public static void setAutoLogin(Context context, boolean isAutoLogin) {
		SharedPreferences prefs = context.getSharedPreferences(
				"hg_game_sdk_settings99997", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("autoLogin", isAutoLogin);
		editor.apply();
	}

	/**
	 * Flattens JSON recursively into one map. Nested objects are merged into the same map, except
	 * under the key "ext", so an inner key overwrites an outer key with the same name. For
	 * example, {"code":0,"data":{"token":"t","ext":{"a":1}}} yields code=0, token="t" and ext as a
	 * JSONObject.
	 */
	private static HashMap<String, Object> parseJsonToMap(
			HashMap<String, Object> result, String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String j_key = keys.next();
				Object j_value = json.opt(j_key);
				if (j_value == null) {
					KuLog.e("parseJson, key=" + j_key + ", value is null");
				}

				// Values under "ext" are stored as the raw JSONObject instead of being flattened.
				if (json.opt(j_key) instanceof JSONObject
						&& !j_key.equals("ext")) {
					// The recursive call adds to the same map and its return value is ignored. If
					// a nested call fails, its entries stay in the map and its null result does
					// not reach this level.
					parseJsonToMap(result, json.opt(j_key).toString());
				} else if (json.opt(j_key) instanceof JSONArray) {
					putJsonArrayValues(result, json, j_key, j_value);
				} else {
					result.put(j_key, j_value);
				}
			}
		} catch (Exception e) {
			KuLog.e("jsonStr=" + jsonStr);
			KuLog.e("getMapForJson:" + e.getMessage(), e);
			// Returns null on error, but entries already put into the caller's map remain.
			result = null;
		}
		return result;
	}

	/**
	 * An array holding a String or Integer element is stored whole under its key; for example,
	 * ["a","b"] maps the key to that JSONArray. Object or array elements are flattened into the
	 * map instead. An empty array, or one holding only other types such as Double, adds nothing
	 * for the key.
	 */
	private static void putJsonArrayValues(HashMap<String, Object> result,
			JSONObject json, String j_key, Object j_value) {
		JSONArray j_ary = json.optJSONArray(j_key);
		for (int i = 0; i < j_ary.length(); i++) {
			if (j_ary.opt(i) instanceof String || j_ary.opt(i) instanceof Integer) {
				result.put(j_key, j_value);
			} else if (j_ary.opt(i) instanceof JSONObject
					|| j_ary.opt(i) instanceof JSONArray) {
				parseJsonToMap(result, j_ary.opt(i).toString());
			}
		}
	}

	/**
	 * Creates the directory path if it is missing, and overwrites any existing file with the UTF-8
	 * bytes of str. Returns false on any exception.
	 */
	public static boolean writeStringToFile(String str, String filePath,
			String fileName) {
		boolean result = true;
		String finalPath = filePath + File.separator + fileName;
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(finalPath);
			fos.write(str.getBytes("utf-8"));
			fos.close();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 格式化参数
	 * 
	 * @param objs
	 *            参数ArrayList
	 * @return 格式化后的字符串
	 */
	public static String formatArgs(Object... objs) {
		if (objs == null)
			return "";
		StringBuilder strBuilder = new StringBuilder();
		try {
			for (int i = 0; i < objs.length; i++) {
				strBuilder.append(i + "=" + argToString(i, objs) + ", ");
			}
			if (strBuilder.toString().length() > 0) {
				strBuilder.setLength(strBuilder.length() - 2);
			}
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
		}
		return strBuilder.toString();
	}

	/**
	 * An index outside the array gives "". A null element becomes "null" through String.valueOf.
	 */
	public static String argToString(int index, Object... objs) {
		if (objs == null || objs.length <= index) {
			return "";
		}
		String result = "";
		try {
			result = String.valueOf(objs[index]);
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 获取className类的所有字段集合
	 * 
	 * @param className
	 * @return
	 */
	public static Field[] getClassFields(String className) {
		// getFields returns only public fields, inherited ones included. The result is null when
		// the class cannot be loaded.
		Field[] f = null;
		try {
			Class c = Class.forName(className);
			f = c.getFields();
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
		}
		return f;
	}

	/**
	 * 判断字段是否在类中
	 * 
	 * @param methodName
	 * @param clazz
	 * @return
	 */
	public static boolean hasField(String fieldName, Class<?> clazz) {
		// Matches by name among public fields only. A null array from getClassFields throws on
		// f.length, which lands in the catch and yields false.
		boolean result = false;
		try {
			if (TextUtils.isEmpty(fieldName)) {
				KuLog.e("isSupportMethod, methodName is empty");
				return false;
			}
			Field[] f = getClassFields(clazz.getName());
			if (f.length <= 0)
				return false;

			for (Field item : f) {
				if (fieldName.equals(item.getName())) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns null for a null context or any read failure, and logs the file name. Otherwise it
	 * copies the asset in 1024-byte chunks into a byte array.
	 */
	public static byte[] readAssetBytes(Context context, String filename) {
		if (context == null) {
			return null;
		}
		try {
			BufferedInputStream in = new BufferedInputStream(context
					.getResources().getAssets().open(filename));
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int size;
			while ((size = in.read(buf)) != -1) {
				bout.write(buf, 0, size);
			}
			byte[] buffer = bout.toByteArray();
			in.close();
			bout.close();
			return buffer;
		} catch (Exception e) {
			KuLog.e(e.getMessage(), e);
			KuLog.e("getBytesFromAssets error!!!!!! fileName = " + filename);
		}
		return null;
	}

	/**
	 * Uses the same type-to-icon mapping as getLoginIconSmall but without the "_small" suffix.
	 * Unknown types give "".
	 */
	public static String getLoginIconName(int loginType) {
		String name = "";
		if (loginType == KuLoginType.LOGIN_KU_SDK) {
			name = "ku_icon_m";
		} else if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
			name = "ku_icon_google";
		} else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
			name = "ku_icon_fb";
		} else if (loginType == KuLoginType.LOGIN_KU_GUEST) {
			name = "ku_icon_tourist";
		} else if (loginType == KuLoginType.LOGIN_KU_LINE) {
			name = "ku_icon_line";
		}
		return name;
	}
}
