/*
 * Bridges the game's store and analytics calls between native code and the Java side. Product
 * queries go out through the GameApp set by initGameAppImpl, which must run before any request or
 * Log call. Results are JSON strings in m_products, which the getters parse again on every call to
 * pull ids, prices and currency data. Each Log call also records a key/value pair in a shared
 * Properties set and rewrites it to an ini file, and getProductCurrencyAndPrice pushes one
 * product's currency code and price back to native code.
 */
package com.melmemex.icefire;

import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

public class StoreProductManager {
    private static GameApp   m_gameAppImpl = null;

    static
    {
    	// Created once here so the getters can call isEmpty without a null check; while the list
    	// is empty, every getter returns an empty list, "" or 0.
    	m_products = new ArrayList<String>();
    }

    public static void initGameAppImpl(GameApp gameAppImpl)
    {
        m_gameAppImpl = gameAppImpl;
    }

    public static void requestProductsInfo(ArrayList<String> products)
    {
        m_gameAppImpl.RequestStoreProductsInfo(products);
    }
    
    public static void onReceivedProductsInfo()
    {
        // Only signals native code; the product data itself is read later through the getters
        // below.
        GameJNILib.onReceivedProductsInfo();
    }
    
    public static void LogCompletedTutorial()
    {
    	m_gameAppImpl.LogCompletedTutorial();
    	SetNaniLog("CompletedTutorial","LogCompletedTutorial");
    }
    public static void LogLevelUp(String lvStr)
    {
    	m_gameAppImpl.LogLevelUp(lvStr);
    	SetNaniLog("LogLevelUp",lvStr);
    }
    public static void LogPurchase(String orderID, String itemType, int price)
    {
    	m_gameAppImpl.LogPurchase(orderID,itemType,price);
    	SetNaniLog("LogPurchaseitemId",itemType);
    	// The int price is stored as its decimal text, e.g. 499 becomes "499".
    	SetNaniLog("LogPurchaseprice",price+"");
    }
    
    /**
     * Values accumulate across calls: a repeated key replaces its earlier value, and every call
     * rewrites the whole set to FaceBookEvent.ini under the assets output directory, not just the
     * new entry.
     */
    public static void SetNaniLog(String key,String value) {
    	if (mNanProperties == null) {
    		mNanProperties = new Properties();
    	}
    	mNanProperties.put(key, value);
    	
    	com.wanmei.mini.updateengine.Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/artres/FaceBookEvent.ini",mNanProperties);

	}
    
    public static Properties mNanProperties;
    public static ArrayList<String> m_products;
    
    public static ArrayList<String> getProductKey()
    {
    	ArrayList<String> keys = new ArrayList<String>();
    	if(!m_products.isEmpty())
    	{
    		// One unparsable entry or missing productId ends the whole loop, so the result keeps
    		// only the ids before it and may be shorter than m_products; the price lists are built
    		// the same way, so they may not line up with this one index by index.
    		try
    		{
    			for ( String productJson : m_products) 
	        	{
    				JSONObject jobj = new JSONObject(productJson);
    				String key =  jobj.getString("productId");
    				keys.add(key);
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	return keys;
    }
    
    public static ArrayList<String> getProductPrice()
    {
    	ArrayList<String> prices = new ArrayList<String>();
    	if(!m_products.isEmpty())
    	{
    		try
    		{
    			for ( String productJson : m_products) 
	        	{
    				JSONObject jobj = new JSONObject(productJson);
    				String price =  jobj.getString("price");
    				prices.add(price);
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	return prices;
    }
    
    public static ArrayList<Float> getProductPriceNum()
    {
    	ArrayList<Float> priceNumList = new ArrayList<Float>();
    	if(!m_products.isEmpty())
    	{
    		try
    		{
    			for ( String productJson : m_products) 
	        	{
    				JSONObject jobj = new JSONObject(productJson);
    				long price_amount_micros =  jobj.getLong("price_amount_micros");
    				// Converts micro-units to units: 990000 micros gives 0.99.
    				float priceNum = (float)price_amount_micros/1000000;
    				priceNumList.add(priceNum);
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	return priceNumList;
    }
    
    public static String getProductCurrencySymbol(String productId)
    {
    	String strReturn = "";
    	if(!m_products.isEmpty())
    	{
    		try
    		{
    			for ( String productJson : m_products) 
	        	{
    				JSONObject jobj = new JSONObject(productJson);
    				String productId2 =  jobj.getString("productId");
    				if (productId2 == "")
    				{
    					continue;
    				}
    				String price =  jobj.getString("price");
    				// Keeps the text before the first digit as the symbol, e.g. "$0.99" gives "$";
    				// the break means the first entry that passes the check above decides the
    				// result.
    				strReturn = price.split("\\d")[0];
    				break;
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	return strReturn;
    }
    
    
    public static String getProductCurrencyCode(String productId)
    {
    	String strReturn = "";
    	if(!m_products.isEmpty())
    	{
    		try
    		{
    			for ( String productJson : m_products) 
	        	{
    				JSONObject jobj = new JSONObject(productJson);
    				String productId2 =  jobj.getString("productId");
    				if (productId2 == "")
    				{
    					continue;
    				}
    				String currencyCode2 = jobj.getString("price_currency_code");
    				// As with the symbol, the first entry that passes the check decides the code.
    				strReturn = currencyCode2;
    				break;
    				
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	return strReturn;
    }
    
    public static float getProductCurrencyPrice(String productId)
    {
    	float price = 0;
    	float priceNum = 0;
    	long price_amount_micros ;
    	
    	if(!m_products.isEmpty())
    	{
    		try
    		{
    			for ( String productJson : m_products) 
	        	{
    				JSONObject jobj = new JSONObject(productJson);
    				String productId2 =  jobj.getString("productId");
    				// There is no break, so if several entries share the id the last one wins;
    				// with no match the result stays 0.
    				if (productId2.equals(productId))
    				{
	    				price_amount_micros =  jobj.getLong("price_amount_micros");
	    				priceNum = (float)price_amount_micros/1000000;
	    				price = priceNum;
    				}
            	}
          }catch(Exception e){
			e.printStackTrace();
           }
    	}
     	return price;
    }
    
    public static void getProductCurrencyAndPrice(String key)
    {
	   // The price is computed first, then the code and the price are sent to native code; an
	   // unknown id sends 0 as the price.
	   float price = getProductCurrencyPrice(key);
	   GameJNILib.SetAndroidCurrencyCode(getProductCurrencyCode(key));
	   GameJNILib.SetItemPrice(price);
    }
   
}
