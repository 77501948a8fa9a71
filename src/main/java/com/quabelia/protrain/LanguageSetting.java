/*
 * Sets the app's display language by mapping Splash_Activity.language_code to a Locale. It makes
 * that Locale the JVM default and writes it into the context's resource configuration. The
 * constructor applies it at once, so creating an instance is enough.
 */
package com.quabelia.protrain;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import java.util.Locale;

public class LanguageSetting {
    Context context;
    String language_code = "";
    Locale locale;
    Configuration config;

    public LanguageSetting(Context context, String language_code) {
        this.context = context;
        this.language_code = language_code;
        setLanguage();
    }

    public void setLanguage() {
        // Only these codes get their own mapping. Any other code is used directly as a language,
        // for example "fr" becomes a French Locale.
        if (Splash_Activity.language_code.equals("zh_Hant")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (Splash_Activity.language_code.equals("zh_Hant_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (Splash_Activity.language_code.equals("th_TH")) {
            locale = new Locale("TH");
        } else if (Splash_Activity.language_code.equals("vi_VN")) {
            locale = new Locale("vi");
        } else if (Splash_Activity.language_code.equals("in_ID")) {
            locale = new Locale("id");
        } else
            locale = new Locale(Splash_Activity.language_code);
        Locale.setDefault(locale);
        config = new Configuration();
        // From API 24 the locale is set through a LocaleList, and older versions use the plain
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            config.setLocales(new LocaleList(locale));
        else
            config.locale = locale;
        // This changes later resource lookups through this context, such as string loading.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        Log.d("ff1", "language_code: " + Splash_Activity.language_code);
    }
}
