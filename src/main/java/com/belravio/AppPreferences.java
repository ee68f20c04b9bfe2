/*
 * Keeps key-value settings in one private SharedPreferences file behind a process-wide holder:
 * initialize builds the single instance from the first non-null Context, and getInstance returns
 * it, or null before that. put picks the typed setter from the value's runtime class, and each
 * write is committed synchronously; reads fall back to null for strings and false for booleans.
 */
package com.belravio;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
   private static AppPreferences instance;
   private SharedPreferences preferences;

   /**
    * The file name fixes where every stored key lives, so renaming it loses all saved values.
    */
   public AppPreferences(Context context) {
      this.preferences = context.getSharedPreferences("myntra_blink_wearable", Context.MODE_PRIVATE);
   }

   public static void initialize(Context context) {
      if(context != null) {
         if(instance == null) {
            instance = new AppPreferences(context);
         }
      }
   }

   public static AppPreferences getInstance() {
      return instance;
   }

   public void remove(String key) {
      this.preferences.edit().remove(key).commit();
   }

   public String getString(String key) {
      return this.preferences.getString(key, null);
   }

   /**
    * A null value deletes the key; a value of any type other than String, Boolean, Integer, Long
    * or Float, such as a Double 1.5, stores nothing and raises no error.
    */
   public void put(String key, Object value) {
      if(value == null) {
         this.remove(key);
      } else {
         SharedPreferences.Editor editor = this.preferences.edit();
         if(value instanceof String) {
            editor.putString(key, (String)value).commit();
         } else if(value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value).commit();
         } else if(value instanceof Integer) {
            editor.putInt(key, (Integer)value).commit();
         } else if(value instanceof Long) {
            editor.putLong(key, (Long)value).commit();
         } else if(value instanceof Float) {
            editor.putFloat(key, (Float)value).commit();
         }
      }
   }

   public Boolean getBoolean(String key) {
      return this.preferences.getBoolean(key, false);
   }

   public void clear() {
      this.preferences.edit().clear().commit();
   }
}
