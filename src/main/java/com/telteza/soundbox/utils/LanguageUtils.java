/*
 * isZh returns 0 when the device locale's language ends with "zh" and 1 otherwise. It also sets
 * the shared phone label to match, and that label stays "" until the first call.
 */
package com.telteza.soundbox.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    public  static String phone ="";

    public static final  int isZh(Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
         if(language.endsWith("zh")){
             phone = "手机";
             return  0;
         }else{
             phone = "Local Phone";
             return  1;
         }

    }
}
