package com.hikvision.facerecognition.push.commons.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wraps a ResourceBundle named at construction and reads trimmed string, int and boolean values
 * from it. The overloads that take a default return it when the bundle is absent or the key is
 * missing or unparsable.
 */
public abstract class AbstractProperties {

   public void reload() {
      try {
         rb = ResourceBundle.getBundle(filename, Locale.ENGLISH);
      } catch (MissingResourceException e) {
      }
   }

   protected AbstractProperties(String filename) {
      this.filename = filename;
      reload();
   }

   /**
    * Field initializers run before the constructor body, so this null doesn't clear the bundle
    * loaded by the constructor's reload().
    */
   protected ResourceBundle rb = null;
   String filename;

   public String get(String key) {
      return rb != null ? rb.getString(key.trim()).trim() : null;
   }

   public String get(String key, String defaultValue) {
      try {
         if (rb != null)
            defaultValue = rb.getString(key.trim()).trim();
      } catch (Exception e) {
      }
      return defaultValue;
   }

   public int getInt(String key) {
      return Integer.parseInt(get(key));
   }

   public int getInt(String key, int defaultValue) {
      try {
         defaultValue = Integer.parseInt(get(key));
      } catch (Exception e) {
      }
      return defaultValue;
   }

   public boolean getBoolean(String key) {
      // The comparison is case-sensitive after trimming, so a stored " TRUE " reads as false.
      return get(key).equals("true");
   }

   public boolean getBoolean(String key, boolean defaultValue) {
      try {
         defaultValue = getBoolean(key);
      } catch (Exception e) {
      }

      return defaultValue;
   }

   public void reset() {
      try {
         // Unlike reload, which forces Locale.ENGLISH, this uses the default locale.
         rb = ResourceBundle.getBundle(filename);
      } catch (MissingResourceException e) {
      }
   }

   public ResourceBundle getResourceBundle() {
      return rb;
   }

}
