/*
 * Sets the locale of a Context's resources to either zh-CN or ug-CN. switchLanguage reads the
 * app-wide isChinese flag, applies the other locale and flips the flag. setLanguage applies the
 * requested locale without touching the flag, so the flag changes only through switchLanguage.
 */
package com.hikvision.facerecognition.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.hikvision.facerecognition.base.MyApplication;

import java.util.Locale;

public class LanguageUtil {

    //切换
    public static void switchLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (MyApplication.getInstance().isChinese()) {
            configuration.locale = new Locale("ug", "CN"); //维语
            MyApplication.getInstance().setChinese(false);
        } else {
            configuration.locale = new Locale("zh", "CN");
            MyApplication.getInstance().setChinese(true);
        }
        // Writing the changed configuration back is what makes later resource lookups through
        // these Resources use the new locale.
        resources.updateConfiguration(configuration, dm);
    }

    public static void setLanguage(Context context, boolean isChinese) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (isChinese){
            configuration.locale = new Locale("zh", "CN");
        } else {
            configuration.locale = new Locale("ug", "CN"); //维语
        }
        resources.updateConfiguration(configuration, dm);
    }

}
