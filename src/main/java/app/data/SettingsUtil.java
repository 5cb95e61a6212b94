/*
 * Gathers static helpers for several jobs: theme attribute and color resolution, reading and
 * writing the settings row with _id 1 in the parametres SQLite table, and storing the Firebase
 * messaging token in that row. It also parses bounded longs from Java system properties and
 * provides small Toolbar and Bundle utilities. Settings travel as a Config, mapped to columns by
 * toContentValues and back by readSettings. runRegistrationId chains a token fetch,
 * setActionRequired, readSettings and updateSettings. The property path runs from
 * getSystemIntDefault or getSystemLongDefault into getSystemLong, which reads through
 * getSystemProperty and checks both format and range.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.resources.MaterialAttributes;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

import app.enums.ActionRequired;
import fetch.TokenFetchRunnable;
import logging.Logger;
import galsalor.android.echeck.ECheckApplication;
import kotlin.ranges.IntRange;
import app.model.Config;
import tokens.TokenSource;

public class SettingsUtil {

	/**
	 * Resolves a theme attribute to its data value, or returns the fallback when the attribute is not set.
	 */
	public static int resolveIntAttr(Context context_p, int attr_p, int fallbackAttr_p) {
		TypedValue value = MaterialAttributes.resolve(context_p, attr_p);
		// A null result means the theme lacks the attribute, so fallbackAttr_p is returned as the
		// value itself, not resolved as another attribute.
		if (value != null) {
			return value.data;
		} else {
			return fallbackAttr_p;
		}
	}

	/**
	 * Resolve a color attribute to it's actual color.
	 */
	public static int resolveAttrColor(View view_p, int colorId) {
		// Unlike resolveIntAttr, this has no fallback. The view's class name is passed to
		// resolveOrThrow for its error message.
		return MaterialAttributes.resolveOrThrow(view_p.getContext(), colorId, view_p.getClass().getCanonicalName());
	}

	/**
	 * Column names differ from field names: key goes to serveur, value to user, group to pwd,
	 * enabled to installed, kind.value to action, hidden to notifsilencieuse, readonly to
	 * equipcatalogues and description to registrationid. _id is not written.
	 */
	public static ContentValues toContentValues(Config pSettings) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("serveur", pSettings.key);
		initialValues.put("user", pSettings.value);
		initialValues.put("pwd", pSettings.group);
		initialValues.put("installed", pSettings.enabled);
		initialValues.put("action", pSettings.kind.value);
		initialValues.put("notifsilencieuse", pSettings.hidden);
		initialValues.put("equipcatalogues", pSettings.readonly);
		initialValues.put("registrationid", pSettings.description);
		return initialValues;
	}

	/**
	 * Returns null when the cursor is null, has no row, or any exception is thrown.
	 * Try-with-resources closes the cursor on every path.
	 */
	public static Config readSettings(SQLiteDatabase db) {
		Config result = null;
		try (Cursor cur = querySettings(db, 1)) {
			if (cur != null) {
				if (cur.moveToFirst()) {
					int idCol = cur.getColumnIndex("_id");
					int serverCol = cur.getColumnIndex("serveur");
					int userCol = cur.getColumnIndex("user");
					int pwdCol = cur.getColumnIndex("pwd");
					int installedCol = cur.getColumnIndex("installed");
					int notifSilencieuseCol = cur.getColumnIndex("notifsilencieuse");
					int equipCataloguesCol = cur.getColumnIndex("equipcatalogues");
					int actionCol = cur.getColumnIndex("action");
					int registrationCol = cur.getColumnIndex("registrationid");
					Config settings = new Config();
					settings.order = cur.getInt(idCol);
					settings.key = cur.getString(serverCol);
					settings.value = cur.getString(userCol);
					settings.group = cur.getString(pwdCol);
					// Any positive stored integer reads as true; 0 or a negative value reads as
					// false.
					settings.enabled = (cur.getInt(installedCol) > 0);
					settings.hidden = (cur.getInt(notifSilencieuseCol) > 0);
					settings.readonly = (cur.getInt(equipCataloguesCol) > 0);
					settings.kind = ActionRequired.fromValue(cur.getString(actionCol));
					settings.description = cur.getString(registrationCol);
					result = settings;
					return result;
				}
			}
		} catch (Exception e) {
			// settings stay unavailable
		}
		return result;
	}

	public static int applyAlpha(int color_p, int bg_p, float alpha_p) {
		// Scales bg_p's own alpha by alpha_p and composites that over color_p. For example, an
		// opaque bg_p with alpha_p 0.5 gets alpha round(127.5) = 128, giving a roughly even blend
		// of the two colors.
		return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(bg_p, Math.round(Color.alpha(bg_p) * alpha_p)), color_p);
	}

	/**
	 * Register the firebase messaging token in config
	 */
	public static void runRegistrationId(SQLiteDatabase db) {
		// Blocks on Tasks.await until the token task completes, and Tasks.await refuses to run on
		// the main thread. Any exception along the way is logged by the outer catch and not
		// rethrown.
		Logger logger = Logger.getInstance();
		if (db == null) {
			logger.log("W/RunRegistrationId: Firebase Registration database is not available !");
			return;
		}
		try {
			// Get token
			String token = null;
			FirebaseMessaging messaging;
			synchronized (FirebaseMessaging.class) {
				messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
			}
			TokenSource tokenSource = messaging.tokenSource;
			Task tasktoken;
			// Uses the token source's task when one exists. Otherwise it runs a TokenFetchRunnable
			// on the messaging fetch executor with a fresh TaskCompletionSource and awaits that
			// source's task.
			if (tokenSource != null) {
				tasktoken = tokenSource.getTokenTask();
			} else {
				TaskCompletionSource taskSource = new TaskCompletionSource<>();
				messaging.fetchExecutor.execute(new TokenFetchRunnable(messaging, taskSource));
				tasktoken = taskSource.getTask();
			}
			String registrationToken = (String) Tasks.await(tasktoken);
			if (tasktoken.isSuccessful()) {
				token = registrationToken;
				logger.log("I/RunRegistrationId: Firebase Registration Token: " + token);
			} else {
				logger.log("W/RunRegistrationId: Firebase Registration result is not ready !");
				return;
			}

			ECheckApplication.appInfo.registrationId = token;

			ECheckApplication.setActionRequired(db, ActionRequired.REGISTRATIONID);
			ECheckApplication.appInfo.registrationId = token;

			// Update database
			Config config = SettingsUtil.readSettings(db);
			config.description = token;
			SettingsUtil.updateSettings(db, config);
		} catch (Exception e) {
			logger.log("E/RunRegistrationId: Failed to complete token refresh : " + e.getMessage());
			logger.logException(e);
		}
	}

	/**
	 * Returns defaultValue when the property is absent; the default is not range-checked.
	 * Otherwise it parses the value as a signed base-10 long and throws IllegalStateException if
	 * the text is not a valid number or lies outside min..max inclusive.
	 */
	public static final long getSystemLong(String key, long defaultValue, long min, long max) {
		long propertyValue = defaultValue;
		String value = getSystemProperty(key);
		if (value != null) {
			checkRadix(10);
			Long parsed = null;
			int length = value.length();
			parse: if (length != 0) {
				int index = 0;
				boolean negative = false;
				long limit = -Long.MAX_VALUE;
				char firstChar = value.charAt(0);
				// A leading character below '0' must be '-' or '+' followed by at least one digit,
				// so a lone sign fails. Other non-digits fail the digit check in the loop.
				if (firstChar < '0') {
					if (length == 1) {
						break parse;
					}
					index = 1;
					if (firstChar == '-') {
						negative = true;
						limit = Long.MIN_VALUE;
					} else if (firstChar != '+') {
						break parse;
					}
				}
				// digits are accumulated as a negative number so that Long.MIN_VALUE fits
				long accumulated = 0L;
				// The starting bound is only a first threshold. When accumulated first drops below
				// it, the exact bound limit / 10 replaces it and is checked again. Dropping below
				// the replaced bound fails the parse.
				long limitBeforeMul = -256204778801521550L;
				for (; index < length; index++) {
					int digit = Character.digit(value.charAt(index), 10);
					if (digit < 0) {
						break parse;
					}
					if (accumulated < limitBeforeMul) {
						if (limitBeforeMul != -256204778801521550L) {
							break parse;
						}
						limitBeforeMul = limit / 10;
						if (accumulated < limitBeforeMul) {
							break parse;
						}
					}
					accumulated *= 10;
					// After multiplying by 10, subtracting the digit must not go below limit. For
					// "9223372036854775808" the last step needs -9223372036854775808: with no sign
					// the limit is -Long.MAX_VALUE, so it fails, but with '-' the limit is
					// Long.MIN_VALUE and it succeeds.
					if (accumulated < limit + digit) {
						break parse;
					}
					accumulated -= digit;
				}
				// The sign is flipped back for positive input: "42" and "+42" give 42, and "-42"
				// gives -42.
				parsed = negative ? accumulated : -accumulated;
			}
			if (parsed == null) {
				throw new IllegalStateException("System property '" + key + "' has unrecognized value '" + value + "'");
			}
			propertyValue = parsed;
			if (min > propertyValue || max < propertyValue) {
				throw new IllegalStateException("System property '" + key + "' should be in range " + min + ".." + max
						+ ", but is '" + propertyValue + "'");
			}
		}
		return propertyValue;
	}

	public static final String getSystemProperty(String key) {
		String value = null;
		try {
			value = System.getProperty(key);
		} catch (SecurityException e) {
			// property not readable, treated as absent
		}
		return value;
	}

	/**
	 * Mask value 4 replaces min with 1, and mask value 8 lifts max to Integer.MAX_VALUE; the last
	 * argument is unused. The cast back to int cannot lose bits, because the range check keeps the
	 * result within int bounds.
	 */
	public static int getSystemIntDefault(String key, int defaultValue, int min, int max, int mask, Object ignored) {
		int minValue;
		String propertyKey = key;
		if ((mask & 4) != 0) {
			minValue = 1;
		} else {
			minValue = min;
		}
		if ((mask & 8) != 0) {
			max = Integer.MAX_VALUE;
		}
		return (int) getSystemLong(propertyKey, defaultValue, minValue, max);
	}

	/**
	 * Same mask handling as getSystemIntDefault, with long bounds and no cast.
	 */
	public static long getSystemLongDefault(String key, long defaultValue, long min, long max, int mask, Object ignored) {
		if ((mask & 4) != 0) {
			min = 1;
		}
		if ((mask & 8) != 0) {
			max = Long.MAX_VALUE;
		}
		return getSystemLong(key, defaultValue, min, max);
	}

	public static boolean updateSettings(SQLiteDatabase db, Config config) {
		// True only when at least one row with config.order (its _id) was changed.
		return db.update("parametres", toContentValues(config), "_id=" + config.order, null) > 0;
	}

	/**
	 * Scans pairs up to the shorter array's length, and the first match wins. A null value matches
	 * only a null key. For example, value "b" with keys {"a","b"} and values {"1","2"} gives "2";
	 * no match gives null.
	 */
	public static String findMatchingValue(String value, String[] keys, String[] values) {
		for (int i = 0; i < Math.min(keys.length, values.length); i++) {
			String key = keys[i];
			if ((value == null && key == null) || (value != null && value.equals(key))) {
				return values[i];
			}
		}
		return null;
	}


	public static String getGoogleAppId(Context context_p, String ignored, String googleAppId) {
		Objects.requireNonNull(context_p, "null reference");
		// A non-empty googleAppId is passed as the third argument to ResourceUtils.getString. A
		// null or empty one is replaced by ResourceUtils.getDefaultPackage(context_p). The second
		// parameter is unused.
		return ResourceUtils.getString("google_app_id", context_p.getResources(),
				TextUtils.isEmpty(googleAppId) ? ResourceUtils.getDefaultPackage(context_p) : googleAppId);
	}

	/**
	 * Checks radix bounds.
	 */
	public static final int checkRadix(int radix) {
		// Both bounds are inclusive. getSystemLong always passes 10, which is within range.
		if (2 > radix || 36 < radix) {
			throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
		}
		return radix;
	}

	/**
	 * With ignoreCase, characters also match when their upper-case forms match or their lower-case
	 * forms match. The second test covers letters whose upper-case forms differ but whose
	 * lower-case forms agree.
	 */
	public static final boolean charEquals(char first, char second, boolean ignoreCase) {
		if (first == second) {
			return true;
		} else if (ignoreCase) {
			if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
				return true;
			} else {
				return Character.toLowerCase(first) == Character.toLowerCase(second);
			}
		} else {
			return false;
		}
	}

	/**
	 * Query into parameters table
	 * 
	 * @param db
	 *            database
	 * @param id
	 *            the row to retrieve
	 */
	public static Cursor querySettings(final SQLiteDatabase db, final long id) {
		// Selects the nine columns that readSettings reads, for the row whose _id equals id, with
		// distinct set to true.
		Cursor mCursor = db.query(true, "parametres", new String[] { //
				"_id", //
				"serveur", //
				"user", //
				"pwd", //
				"installed", //
				"notifsilencieuse", //
				"equipcatalogues", //
				"action", //
				"registrationid" }, //
				"_id=" + id, null, null, null, null, null);
		if (mCursor != null) {
			// The cursor is already on its first row when returned; a later moveToFirst, as in
			// readSettings, leaves it there.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Checks only direct children and returns the first TextView whose text equals title.
	 * TextUtils.equals lets a null title match a null text.
	 */
	public static TextView findTitleView(Toolbar tb, CharSequence title) {
		for (int i = 0; i < tb.getChildCount(); i++) {
			View v = tb.getChildAt(i);
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				if (TextUtils.equals(tv.getText(), title)) {
					return tv;
				}
			}
		}
		return null;
	}

	/**
	 * A missing key and a null value both give defaultValue. Values of type or a subclass are
	 * returned. Any other class throws IllegalStateException naming the key and both classes.
	 */
	public static <T> T getBundleValue(Bundle bundle, String key, Class<T> type, T defaultValue) {
		Object value = bundle.get(key);
		if (value == null) {
			return defaultValue;
		}
		if (type.isAssignableFrom(value.getClass())) {
			return (T) value;
		}
		throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, type.getCanonicalName(), value.getClass().getCanonicalName()));
	}

	public static void putBundleValue(Bundle bundle, Object value) {
		Object obj = value;
		// Everything other than Double and Long, including Integer, is stored as its toString()
		// text under "value". A null value throws on toString().
		if (obj instanceof Double) {
			bundle.putDouble("value", ((Double) obj).doubleValue());
		} else if (obj instanceof Long) {
			bundle.putLong("value", ((Long) obj).longValue());
		} else {
			bundle.putString("value", obj.toString());
		}
	}
}
