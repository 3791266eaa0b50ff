/*
 * Helpers that look up Android resource ids by reflection, preferring a language-specific variant
 * of the field, and that delete a file through GameApp.
 */
package com.melmemex.icefire;

import java.io.File;

public class Utils {
	private static Class<?> getNestedClass(Class<?> aclass, String name)
    {
        Class<?>[] cs = aclass.getClasses();
        for (int i = 0; i < cs.length; i++)
        {
            // Matches the "$name" suffix of the binary name among the public member classes, so
            // "layout" finds R$layout; returns null when nothing matches.
            if (cs[i].getName().endsWith("$" + name))
                return cs[i];
        }
        return null;
    }

    public static int getResourceId(Class<?> layoutClass, String sLayout)
    {
        String[] sp = sLayout.split("\\.");
        Class<?> aclass = layoutClass;
        // Skips the leading "R" and the final field name: "R.layout.main" walks from R to R$layout
        // and keeps "main" for the field lookup.
        for (int i = 1; i < sp.length - 1; i++)
        {
            aclass = getNestedClass(aclass, sp[i]);
        }
        int ret = 0;
        
        
        //return the res By language
        String language = GameApp.m_language;
        String filedWithOutLanguage = sp[sp.length-1];
        String filedWithLanguage =  filedWithOutLanguage + "_" + language;
        if( language == null) {
        		filedWithLanguage = filedWithOutLanguage;
        }
        try {
			// Tries e.g. main_en first, then plain main if that field does not exist; any other
			// reflection failure, or a missing fallback, returns 0.
			ret = aclass.getField(filedWithLanguage).getInt(null);
			return ret;
		} catch (NoSuchFieldException e) {
			try {
				ret = aclass.getField(filedWithOutLanguage).getInt(null);
				return ret;
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        return 0;
    }
    
    public static void deleteFile(String sFilePath)
	{  
    	File file = new File(sFilePath);
    	GameApp.getApp().deleteFile(file);
	}		
}
