/*
 * Maps server return codes to on-screen reactions. Message text for each code is read once from
 * the "ledo_returncode" XML resource. Each numeric code is bound to a handler that shows a toast
 * or a dialog, or pushes a login fragment. A single shared instance is built by CreateInstance.
 * Its constructor fills the handler table (newMap), parses the XML (run) and resolves resource
 * ids. Callers then pass a code string to handleResult. Handlers fetch their text through
 * getMessage with that same string, so XML keys must match the code exactly as callers pass it.
 */
package com.dorrolin.androidClient.manager;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.widget.Toast;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.fragments.BindUserMail;
import com.dorrolin.androidClient.fragments.BindUserOverseas;
import com.dorrolin.androidClient.fragments.LoginCommon;
import com.dorrolin.androidClient.fragments.LoginQuickly;
import com.dorrolin.androidClient.fragments.RegisterPhone;
import com.dorrolin.androidClient.helper.DialogInvoke;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlManager {

	private static String TAG = "XmlManager";
	MainActivity main;
	private static XmlManager instance_ = null;
	public static String mUsertype;
	
	private String UserTypeWeibo;
	private String UserTypeQQ;

	/**
	 * Resource id of the view that the token handlers add fragments into, resolved once in the
	 * constructor. getIdentifier yields 0 when no "container_main" id exists.
	 */
	private int containerMainId;
	/**
	 * Return code string to message text, filled by run(). A repeated key in the XML keeps only
	 * the last value read.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Integer return code to its handler, filled by newMap(). Codes not listed here get no handler
	 * at all.
	 */
	private Map<Integer, IHandler> handlerMap = new HashMap<Integer, IHandler>();
	/**
	 * One stateless instance shared by most codes in newMap(), since it only toasts the code's
	 * message.
	 */
	private HandlerDefault defaultHandler_ =  new HandlerDefault();

	
	/**
	 * main must be assigned before newMap() and run(), because run() and every handler read
	 * resources and fragments through it.
	 */
	public XmlManager(MainActivity lpMain) {
		super();
		this.main = lpMain;
		newMap();
		run();
		
		UserTypeWeibo = main.getResources().getString(
				main.getResources().getIdentifier("usertype_weibo", "string",
						main.getPackageName()));
		UserTypeQQ = main.getResources().getString(
				main.getResources().getIdentifier("usertype_QQ", "string",
						main.getPackageName()));
		
		containerMainId = main.getResources().getIdentifier("container_main",
				"id", main.getPackageName());
		LedoSdkLog.i(TAG, "XmlManager", true, true);
	}
	
	/**
	 * Only the first call builds the manager. Later calls, even with another activity, keep the
	 * existing instance and its original main.
	 */
	public static void CreateInstance(MainActivity iMain)
	{
		if (instance_ == null) 
			instance_ = new XmlManager(iMain);
	}
	
	/**
	 * After this, GetXmlManager returns null until CreateInstance runs again, which re-parses the
	 * XML and rebuilds the handler table.
	 */
	public static void RemoveInstance()
	{
		if (instance_ != null)
			instance_ = null;
	}
	
	/**
	 * Returns null before CreateInstance or after RemoveInstance, so callers depend on that call
	 * order.
	 */
	public static XmlManager GetXmlManager()
	{
		return instance_;
	}
	

	/**
	 * Walks the parser's event stream to END_DOCUMENT and records each "data" start tag.
	 * Attributes are taken by position, not name: the first is the key and the second the message.
	 * For example, a data element whose first attribute is "1000" stores its second attribute
	 * under key "1000". A parse or IO error ends the loop early, but the entries already stored
	 * stay in map.
	 */
	public void run() {
		XmlResourceParser lpParser = null;
		Resources lpRes = main.getResources();
		lpParser = lpRes.getXml(main.getResources().getIdentifier(
				"ledo_returncode", "xml", main.getPackageName()));
		try {
			while (lpParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (lpParser.getEventType() == XmlPullParser.START_TAG) { 
					if (lpParser.getName().equals("data")) {
						map.put(lpParser.getAttributeValue(0),
								lpParser.getAttributeValue(1));

					}
				}
				// Advancing at the end of every pass, including non-matching events, is what moves
				// the loop toward END_DOCUMENT. Without it the loop would never end.
				lpParser.next();
			}
		} catch (XmlPullParserException err) {
			if(err != null)
			{
				err.printStackTrace();
				LedoSdkLog.w(TAG, "run1::" + err.toString(), true, true);
			}
		} catch (IOException err) {
			if(err != null)
			{
				err.printStackTrace();
				LedoSdkLog.w(TAG, "run2::" + err.toString(), true, true);
			}
		} finally {
			// Closing in finally releases the parser whether parsing finished or stopped on an
			// exception.
			lpParser.close();
		}
	}

	/**
	 * Returns "" instead of null for codes absent from the XML, so toasts for such codes show
	 * empty text rather than failing.
	 */
	public String getMessage(String aValue) {
		String lpValue = map.get(aValue);
		if (lpValue == null)
			lpValue = "";
		return lpValue;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric input, for example
	 * "abc". "-1503" parses to -1503 and finds the password-error handler.
	 */
	private IHandler getHandler(String aValue){//returnCode
		return handlerMap.get(Integer.parseInt(aValue));
	}
	

	/**
	 * Yields true when no handler is registered. Otherwise it yields the handler's result, which
	 * is true for the toast and token handlers and null for the dialog and page-updating ones. A
	 * caller unboxing to boolean therefore needs a null check first.
	 */
	public Boolean handleResult(String aReturnCode) {
		IHandler lHandler = getHandler(aReturnCode);
		if(lHandler == null)
		{
	    	return true;
		}
		return lHandler.onHandleResult(aReturnCode);
	}
	
	/**
	 * Codes with special behaviour get their own handler instance; all others share
	 * defaultHandler_. A new code needs an entry here and a matching data element in the XML, or
	 * its toast will be blank.
	 */
	public void newMap(){
		handlerMap.put(1000, defaultHandler_);
		handlerMap.put(-1001, new HandlerDefaultMailExist());
		handlerMap.put(-1051, defaultHandler_);
		handlerMap.put(-1052, defaultHandler_);
		handlerMap.put(1200, defaultHandler_);
		handlerMap.put(109, defaultHandler_);
		handlerMap.put(-1204, defaultHandler_);
		handlerMap.put(-1203, new HandlerDefaultPhoneExist());
		handlerMap.put(-1202, defaultHandler_);
		
		handlerMap.put(-1201, defaultHandler_);
		handlerMap.put(-1252, defaultHandler_);
		handlerMap.put(-1251, defaultHandler_);
		
		
		handlerMap.put(1300, defaultHandler_);
		handlerMap.put(-1301, defaultHandler_);
		handlerMap.put(-1302, defaultHandler_);
		handlerMap.put(-1352, defaultHandler_);
		handlerMap.put(-1351, defaultHandler_);
		
		
		handlerMap.put(1100, defaultHandler_);
		handlerMap.put(1101, defaultHandler_);
		handlerMap.put(1102, defaultHandler_);
		handlerMap.put(-1151, defaultHandler_);
		handlerMap.put(-1152, defaultHandler_);
		handlerMap.put(-1153, defaultHandler_);
		handlerMap.put(-1154, defaultHandler_);
		handlerMap.put(-1155, defaultHandler_);
		handlerMap.put(-1156, defaultHandler_);
		handlerMap.put(-1101, defaultHandler_);
		handlerMap.put(-1102, defaultHandler_);
		handlerMap.put(-1103, defaultHandler_);
		handlerMap.put(-1401, defaultHandler_);
		handlerMap.put(-1451, defaultHandler_);
		handlerMap.put(1500, defaultHandler_);
		handlerMap.put(-1501, defaultHandler_);
		handlerMap.put(-1502, defaultHandler_);
		handlerMap.put(-1503, new HandlerDefaultLoginPasswordError());
		handlerMap.put(-1551, defaultHandler_);
		handlerMap.put(1600, defaultHandler_);
		handlerMap.put(-1651, defaultHandler_);
		handlerMap.put(-1652, defaultHandler_);
		handlerMap.put(-1601, defaultHandler_); 
		handlerMap.put(-1602, defaultHandler_);
		handlerMap.put(1700, defaultHandler_);
		handlerMap.put(1701, defaultHandler_);
		handlerMap.put(-1701, defaultHandler_);
		handlerMap.put(-1702, defaultHandler_);
		handlerMap.put(-1703, defaultHandler_);
		handlerMap.put(-1704, defaultHandler_);
		handlerMap.put(-1705, defaultHandler_);
		handlerMap.put(-1751, defaultHandler_);
		handlerMap.put(-1752, defaultHandler_);
		handlerMap.put(-1753, defaultHandler_);
		handlerMap.put(-1754, defaultHandler_);
		handlerMap.put(1800, defaultHandler_);
		handlerMap.put(-1851, defaultHandler_);
		handlerMap.put(-1852, defaultHandler_);
		handlerMap.put(-1802, defaultHandler_);
		handlerMap.put(-1803, defaultHandler_);
		handlerMap.put(-1901, new HandlerDefaultTempTokenError());
		handlerMap.put(-1902, new HandlerDefaultTempTokenLose());
		handlerMap.put(-1903, new HandlerDefaultLedoTokenError());
		handlerMap.put(-1904, new HandlerDefaultLedoTokenLose());
		handlerMap.put(-1905, new HandlerDefaultThirdTokenError());
		handlerMap.put(-1906, new HandlerDefaultThirdTokenLose());
		handlerMap.put(-1907, defaultHandler_);
		handlerMap.put(-1951, defaultHandler_);
		handlerMap.put(2000, defaultHandler_);
		handlerMap.put(-2001, defaultHandler_);
		handlerMap.put(-2002, defaultHandler_);
		handlerMap.put(-2003, defaultHandler_);
		handlerMap.put(-2004, defaultHandler_); 
		handlerMap.put(-2051, defaultHandler_);
		handlerMap.put(2100, defaultHandler_);
		handlerMap.put(2101, defaultHandler_);
		handlerMap.put(-2101, new HandlerDefaultBindMailExist());
		handlerMap.put(-2103, defaultHandler_);
		handlerMap.put(-2151, defaultHandler_);
		handlerMap.put(-2152, defaultHandler_);
		handlerMap.put(2200, defaultHandler_);
		handlerMap.put(-2201, new HandlerDefaultBindError());
		handlerMap.put(-2202, defaultHandler_);
		handlerMap.put(-2203, defaultHandler_);
		handlerMap.put(-2251, defaultHandler_);
		handlerMap.put(-2252, defaultHandler_);
		handlerMap.put(2300, defaultHandler_);
		handlerMap.put(-2301, defaultHandler_);
		handlerMap.put(-2302, defaultHandler_);
		handlerMap.put(-2303, defaultHandler_);
		handlerMap.put(-2304, defaultHandler_);
		handlerMap.put(-2305, defaultHandler_);
		handlerMap.put(-2351, defaultHandler_);
		handlerMap.put(-2352, defaultHandler_);
		handlerMap.put(2400, defaultHandler_);
		handlerMap.put(-2401, defaultHandler_);
		handlerMap.put(-2451, defaultHandler_); 
		handlerMap.put(-2452, defaultHandler_);
		handlerMap.put(-2453, defaultHandler_);
		handlerMap.put(-2601, defaultHandler_);
		handlerMap.put(-2651, defaultHandler_);
		handlerMap.put(-2652, defaultHandler_);
		handlerMap.put(-2653, defaultHandler_);
		
		handlerMap.put(-2107, defaultHandler_);
		handlerMap.put(-2108, defaultHandler_);
		handlerMap.put(-2703, defaultHandler_);
		handlerMap.put(-2705, new HandlerDefaultBindLoginPasswordError());
	}
	/**
	 * Toasts the message, then asks the fragment tagged "BindUserOverseas" to react to the wrong
	 * password. When that fragment is not attached, only the toast appears.
	 */
	private class HandlerDefaultBindLoginPasswordError extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultBindLoginPasswordError", true, false);
			Toast.makeText(main, getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();

			BindUserOverseas loginPage = (BindUserOverseas) MainActivity.GetMainActivity().getFragmentManager()
							.findFragmentByTag("BindUserOverseas");
			if (loginPage != null) {
				loginPage.passWordContinuousError();
			}

			return null;
		}
	}
	/**
	 * Toasts the message, then pops the top back-stack entry, leaving the page that triggered the
	 * bind.
	 */
	private class HandlerDefaultBindError extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultBindError", true, false);

			Toast.makeText(
					main,
					getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();
			main.getFragmentManager()
			.popBackStack();
			return null;
		}
	}
	/**
	 * Builds a two-button dialog from three mail-exist string resources. The left button looks up
	 * the "BindUserMail" fragment and calls returnLastPage on it. That cast has no null check, so
	 * the fragment must still be attached under that tag when the button is pressed. The right
	 * button does nothing in its listener. The event is recorded as soon as the dialog is shown,
	 * before the user answers.
	 */
	private class HandlerDefaultBindMailExist extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultBindMailExist", true, false);
			String messenger = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_mail_exist_messenger", "string",
							main.getPackageName()));
			String leftValue = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_mail_exist_left_value", "string",
							main.getPackageName()));
			String rightValue = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_mail_exist_right_value", "string",
							main.getPackageName()));

			DialogInvoke.customDialog(main, messenger, leftValue, rightValue,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							BindUserMail registerPage = (BindUserMail) MainActivity
									.GetMainActivity()
									.getFragmentManager()
									.findFragmentByTag("BindUserMail");
							registerPage.returnLastPage();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			RecordEventUtil.ledoSdkRecordEvent(
					"ledobind_mailCheck_exist_hint", true);
			return null;
		}
	}
	/**
	 * Same pattern as the bind password case, but it targets the fragment tagged "LoginCommon".
	 * That tag is the one the token-error handlers assign when they push a login page.
	 */
	private class HandlerDefaultLoginPasswordError extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultLoginPasswordError", true, false);
			Toast.makeText(main, getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();

			LoginCommon loginPage = (LoginCommon) MainActivity
					.GetMainActivity().getFragmentManager()
					.findFragmentByTag("LoginCommon");
			if (loginPage != null) {
				loginPage.passWordContinuousError();
			}

			return null;
		}
	}
	/**
	 * Phone-exist dialog. Its left button returns the "RegisterPhone" fragment to its previous
	 * page, with no null check on the lookup.
	 */
	private class HandlerDefaultPhoneExist extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultPhoneExist", true, false);
			String messenger = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_phone_exist_messenger", "string",
							main.getPackageName()));
			String leftValue = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_phone_exist_left_value", "string",
							main.getPackageName()));
			String rightValue = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_phone_exist_right_value", "string",
							main.getPackageName()));

			DialogInvoke.customDialog(main, messenger, leftValue, rightValue,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							RegisterPhone registerPage = (RegisterPhone) MainActivity
									.GetMainActivity()
									.getFragmentManager()
									.findFragmentByTag("RegisterPhone");
							registerPage.returnLastPage();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			return null;
		}
	}
	/**
	 * Uses the mail-exist strings, like the bind-mail handler. Its left button looks up
	 * "RegisterPhone", so that fragment must be attached when the button is pressed.
	 */
	private class HandlerDefaultMailExist extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultMailExist", true, false);
			String messenger = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_mail_exist_messenger", "string",
							main.getPackageName()));
			String leftValue = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_mail_exist_left_value", "string",
							main.getPackageName()));
			String rightValue = main.getResources().getString(
					main.getResources().getIdentifier(
							"dialog_mail_exist_right_value", "string",
							main.getPackageName()));

			DialogInvoke.customDialog(main, messenger, leftValue, rightValue,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							RegisterPhone registerPage = (RegisterPhone) MainActivity
									.GetMainActivity()
									.getFragmentManager()
									.findFragmentByTag("RegisterPhone");
							registerPage.returnLastPage();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			return null;
		}
	}
	/**
	 * Toasts the message, then adds the placeholder fragment when MainActivity.mBundle is null.
	 * After that it pushes a LoginCommon with mIsUseUserName set. The two are separate
	 * transactions committed in that order, so the login page is added after the placeholder. Only
	 * the login page is put on the back stack, so Back removes it and leaves the placeholder.
	 */
	private class HandlerDefaultLedoTokenError extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultLedoTokenError", true, false);
			Toast.makeText(main, getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();

			if (MainActivity.mBundle == null) {
				main.getFragmentManager()
						.beginTransaction()
						.add(containerMainId, new MainActivity.PlaceholderFragment())
						.commit();
			}

			LoginCommon loginFragment = new LoginCommon();
			loginFragment.mIsUseUserName = true;
			main.getFragmentManager()
					.beginTransaction()
					.add(containerMainId, loginFragment,
							"LoginCommon").addToBackStack(null).commit();
			return true;
		}
	}
	/**
	 * Behaves exactly like the Ledo token-error handler: toast, a placeholder when mBundle is
	 * null, then a "LoginCommon" page on the back stack.
	 */
	private class HandlerDefaultLedoTokenLose extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultLedoTokenLose", true, false);
			Toast.makeText(main, getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();

			if (MainActivity.mBundle == null) {
				main.getFragmentManager()
						.beginTransaction()
						.add(containerMainId, new MainActivity.PlaceholderFragment())
						.commit();
			}

			LoginCommon loginFragment = new LoginCommon();
			loginFragment.mIsUseUserName = true;
			main.getFragmentManager()
					.beginTransaction()
					.add(containerMainId, loginFragment,
							"LoginCommon").addToBackStack(null).commit();
			return true;
		}
	}
	/**
	 * Toasts and, when mBundle is null, adds the placeholder. Unlike the Ledo token cases, it
	 * pushes no login page.
	 */
	private class HandlerDefaultThirdTokenError extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultThirdTokenError", true, false);
			Toast.makeText(main, getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();

			if (MainActivity.mBundle == null) {
				main.getFragmentManager()
						.beginTransaction()
						.add(containerMainId, new MainActivity.PlaceholderFragment())
						.commit();
			}
			return true;
		}
	}
	/**
	 * Same steps as the third-party token-error handler: toast plus a placeholder when mBundle is
	 * null.
	 */
	private class HandlerDefaultThirdTokenLose extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultThirdTokenLose", true, false);
			Toast.makeText(main, getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();

			if (MainActivity.mBundle == null) {
				main.getFragmentManager()
						.beginTransaction()
						.add(containerMainId, new MainActivity.PlaceholderFragment())
						.commit();
			}
			return true;
		}
	}
	/**
	 * Toasts, then adds a LoginQuickly fragment with no tag and no back-stack entry, so Back does
	 * not undo this transaction.
	 */
	private class HandlerDefaultTempTokenError extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultTempTokenError", true, false);
			Toast.makeText(main, getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();

			main.getFragmentManager()
					.beginTransaction()
					.add(containerMainId, new LoginQuickly())
					.commit();
			return true;
		}
	}
	/**
	 * Same as the temp-token-error handler: toast, then an untagged LoginQuickly added without a
	 * back-stack entry.
	 */
	private class HandlerDefaultTempTokenLose extends IHandler {
		Boolean onHandleResult(String aReturnCode){
			LedoSdkLog.i(TAG,"HandlerDefaultTempTokenLose", true, false);
			Toast.makeText(main, getMessage(aReturnCode),
					Toast.LENGTH_LONG).show();

			main.getFragmentManager()
					.beginTransaction()
					.add(containerMainId, new LoginQuickly())
					.commit();
			return true;
		}
	}

	/**
	 * Only toasts the code's message, which is empty if the XML lacks that code, and reports true.
	 */
	private class HandlerDefault  extends IHandler 
	{
	    Boolean onHandleResult(String aReturnCode)
		{
	    	LedoSdkLog.i(TAG,"HandlerDefault", true, false);
	
				Toast.makeText(
						main,
						getMessage(aReturnCode),
						Toast.LENGTH_LONG).show();
			return true;
		}
	}
	
	/**
	 * Non-static inner class, so every handler reaches main, containerMainId and getMessage of the
	 * enclosing manager. Its Boolean result is what handleResult returns, and null is a possible
	 * value.
	 */
	private abstract class IHandler
	{
	    abstract Boolean onHandleResult(String aReturnCode);
	}

}
