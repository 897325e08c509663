/*
 * Wraps one private SharedPreferences file in typed helpers. Each CommonPreference subclass binds
 * a key and a default, and maps getValue and setValue onto the matching typed getter and putter.
 * Every write uses commit, so setValue reports whether the write was saved. The public fields at
 * the end are the app's fixed keys, while the dynamic variants take a key on each call. The inner
 * classes are non-static, so they can only be created through a PreUtils instance and share its
 * preferences object.
 */
package com.welvetec;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 提供SharedPreferences的辅助操作，
 * 用强类型包装key
 */
public class PreUtils {

	private static final String SHARED_PREFERENCES_NAME = "com.lee.together.app.settings";

	private SharedPreferences mGlobalPreferences;

	@SuppressWarnings("deprecation")
	public PreUtils(Context context) {
		mGlobalPreferences = context.getSharedPreferences(
				SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public abstract class CommonPreference<T> {
		private final String id;

		private T defaultValue;

		public CommonPreference(String id, T defaultValue) {
			this.id = id;
			this.defaultValue = defaultValue;
		}

		protected T getDefaultValue() {
			return defaultValue;
		}

		public String getId() {
			return id;
		}

		public abstract T getValue();

		/**
		 * 设置某个key的值，使用commit，提供真实的返回值，而不是使用apply
		 * 
		 * @param val
		 */
		public abstract boolean setValue(T val);

		/**
		 * Writes the default back under the key rather than removing it, so later reads return the
		 * stored default.
		 */
		public void resetToDefault() {
			setValue(getDefaultValue());
		}
	}

	/** 存储动态SharedPreference，所以id＝null，动态设置key */
	public class StringDynamicPreference extends CommonPreference<String> {
		/**
		 * The key is null here, so callers pass the key to setValue(key, value) and getValue(key)
		 * instead.
		 */
		public StringDynamicPreference() {
			super(null, null);
		}

		public StringDynamicPreference(String id, String defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public String getValue() {
			return mGlobalPreferences.getString(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(String val) {
			return mGlobalPreferences.edit().putString(getId(), val).commit();
		}

		public boolean setValue(String key, String value) {
			return mGlobalPreferences.edit().putString(key, value).commit();
		}

		public String getValue(String key) {
			// A missing key reads as "" rather than null.
			return mGlobalPreferences.getString(key, "");
		}
	}

	public class StringPreference extends CommonPreference<String> {
		public StringPreference(String id, String defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public String getValue() {
			return mGlobalPreferences.getString(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(String val) {
			return mGlobalPreferences.edit().putString(getId(), val).commit();
		}

	}

	public class IntDynamicPreference extends CommonPreference<Integer> {
		public IntDynamicPreference() {
			super(null, null);
		}

		private IntDynamicPreference(String id, int defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public Integer getValue() {
			// The Integer default is auto-unboxed to int for getInt.
			return mGlobalPreferences.getInt(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(Integer val) {
			return mGlobalPreferences.edit().putInt(getId(), val).commit();
		}

		public boolean setValue(String key, int value) {
			return mGlobalPreferences.edit().putInt(key, value).commit();
		}

		public int getValue(String key) {
			// A missing key reads as 0.
			return mGlobalPreferences.getInt(key, 0);
		}
	}

	public class IntPreference extends CommonPreference<Integer> {
		private IntPreference(String id, int defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public Integer getValue() {
			return mGlobalPreferences.getInt(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(Integer val) {
			return mGlobalPreferences.edit().putInt(getId(), val).commit();
		}
	}

	public class BooleanPreference extends CommonPreference<Boolean> {
		private BooleanPreference(String id, boolean defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public Boolean getValue() {
			return mGlobalPreferences.getBoolean(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(Boolean val) {
			return mGlobalPreferences.edit().putBoolean(getId(), val).commit();
		}

	}

	public class LongPreference extends CommonPreference<Long> {
		private LongPreference(String id, long defaultValue) {
			super(id, defaultValue);
		}

		@Override
		public Long getValue() {
			return mGlobalPreferences.getLong(getId(), getDefaultValue());
		}

		@Override
		public boolean setValue(Long val) {
			return mGlobalPreferences.edit().putLong(getId(), val).commit();
		}
	}

	public class EnumIntPreference<E extends Enum<E>> extends
			CommonPreference<E> {

		private final E[] values;

		private EnumIntPreference(String id, E defaultValue, E[] values) {
			super(id, defaultValue);
			this.values = values;
		}

		@Override
		public E getValue() {
			// If the key holds something other than an int, getInt throws ClassCastException. The
			// stored value is then overwritten with the default's ordinal, and the default is
			// returned.
			try {
				// The enum is stored by ordinal, and -1 marks a missing key so the read falls back
				// to the default. Example: with values {A,B,C}, a stored 2 gives C and a stored 5
				// gives the default.
				int index = mGlobalPreferences.getInt(getId(), -1);
				if (index < 0 || index >= values.length) {
					return getDefaultValue();
				}
				return values[index];
			} catch (ClassCastException e) {
				// 存储的值不是int时，重置为默认值
				setValue(getDefaultValue());
				return getDefaultValue();
			}
		}

		@Override
		public boolean setValue(E val) {
			// Reordering or inserting enum constants changes what already-stored ordinals mean.
			return mGlobalPreferences.edit().putInt(getId(), val.ordinal())
					.commit();
		}

	}

	/**
	 * These initializers run before the constructor assigns mGlobalPreferences. The wrappers only
	 * read that field when they are used, so this order causes no problem.
	 */
	public StringPreference username = new StringPreference("username", "");
	
	public IntPreference user_id = new IntPreference("user_id", 0);
	
	public StringPreference userpass = new StringPreference("userpass", "");
	
	public LongPreference lastCodeTime = new LongPreference("lastCodeTime", 0);
	
	public BooleanPreference remember_pass = new BooleanPreference("remember_pass", false);

	public void clearData() {
		// Clears every key in the file, not only the ones declared here, and commits
		// synchronously.
		mGlobalPreferences.edit().clear().commit();
	}

}
