/*
 * Static helpers that read device identity and description values. Telephony, Wi-Fi and settings
 * values come through the context returned by MainActivity.GetMainActivity(), and build values
 * come from android.os.Build. The user agent is read from a throwaway WebView. The MD5 helpers
 * hash the raw values, so getIdfa and makeDeviceIdfa need the same preconditions as the lookups
 * they call.
 */
package com.dorrolin.androidClient.helper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.manager.TempAccountManager;

public class SystemInfoHelper
{
    
    /**
     * Ignores interfaceName and returns the temporary account value from TempAccountManager, which
     * makeDeviceIdfa then hashes.
     */
    public static String getMacAddress(String interfaceName)
    {
    	return TempAccountManager.GetTempAccountManager().getTempAccount();
    }

    public static String getIMEI()
    {
        TelephonyManager TelephonyMgr = (TelephonyManager)MainActivity.GetMainActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyMgr.getDeviceId();
	}
    
    public static String getWlanMac()
    {
        WifiManager wm = (WifiManager)MainActivity.GetMainActivity().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
	}

    
    public static String getIdfa()
    {
        // Concatenates IMEI and Wi-Fi MAC with no separator before hashing, so a null from either
        // lookup enters the hash as the text "null".
        return MD5.GetMD5Code(getIMEI() + getWlanMac());
    }


    public static String getHardwareID()
    {
        // Builds "35" followed by 13 digits, each the length of one Build field mod 10, so the
        // result is always 15 characters; a BOARD of length 7 adds "7" and a MODEL of length 12
        // adds "2".
        String m_szDevIDShort = "35" + 
            Build.BOARD.length() % 10 + 
            Build.BRAND.length() % 10 + 
            Build.CPU_ABI.length() % 10 + 
            Build.DEVICE.length() % 10 + 
            Build.DISPLAY.length() % 10 + 
            Build.HOST.length() % 10 + 
            Build.ID.length() % 10 + 
            Build.MANUFACTURER.length() % 10 + 
            Build.MODEL.length() % 10 + 
            Build.PRODUCT.length() % 10 + 
            Build.TAGS.length() % 10 + 
            Build.TYPE.length() % 10 + 
            Build.USER.length() % 10;
        
        return m_szDevIDShort;
    }
    
    public String getLocaldeviceId(Context _context)
    { 
        TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE); 
        return tm.getDeviceId();
    }
    
    public static String getAndroidID()
    {
        return Settings.Secure.getString(MainActivity.GetMainActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    public static String getDeviceTypeAndName()
    {
        String temp;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix check avoids repeating the maker: manufacturer "Google" with
        // model "Pixel 5" gives "Google Pixel 5", while model "Google Pixel" is returned alone.
        if(model.startsWith(manufacturer))
        {
            temp = model;
        }
        else
        {
            temp = manufacturer + " " + model;
        }
        
        return temp;
    }
    
    public static String getSystemVersion()
    {
        return Build.DEVICE + " " + Build.VERSION.RELEASE;
    }
    
    public static String makeDeviceIdfa()
    {
        return MD5.GetMD5Code(getMacAddress(null));
    }
    
    public static String getLocalIpAddress()
    {
        return "1.1.1.1";
    }
    
    public static String getUserAgent()
    {
        // A WebView must be created on the main thread, so callers need to be on it; the view is
        // built only to read its default user agent string.
        WebView webview = new WebView(NetTaskManager.GetNetManager().mRoot);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        String ua = settings.getUserAgentString();
        return ua;
    }
}
