/*
 * Static file logger under Android/data/<package>/LedoSDKLog on external storage. CreateLogRecord
 * sets the singleton and the path. CreateFile makes the directory, deletes old dated logs and
 * opens today's LedoSDK log in append mode. The Writer methods add lines stamped with the date and
 * " LEDO ". General logs share one stream held open in static state, while error logs open and
 * close their own file on each call.
 */
package com.dorrolin.androidClient.loggather;

import android.content.Context;
import android.os.Environment;

import com.dorrolin.androidClient.helper.SystemInfoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecord
{
	/**
	 * Stays null until CreateText succeeds; until then the writers skip silently.
	 */
	private static FileOutputStream mText;
	private static FileOutputStream mErrorText;
	private static String mPath;
	private static LogRecord mLogRecord;

	public static void CreateLogRecord(Context context)
	{
		if (mLogRecord == null)
			mLogRecord = new LogRecord();
		// Recomputed on every call, even when the singleton already exists.
		mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName()
				+ File.separator + "LedoSDKLog";
	}

	public static LogRecord GetLogRecord()
	{
		return mLogRecord;
	}

	public static void RemoveLogRecord()
	{
		if (mLogRecord != null)
			mLogRecord = null;
	}

	public void CreateFile()
	{
		try
		{
			File fileDir = new File(mPath);
			// The directory must exist before FileDelete runs, since File.list returns null for a
			// missing directory; any failure here is swallowed, so general logging just stays off.
			if (!fileDir.exists())
			{
				fileDir.mkdirs();
			}
			FileDelete();
			CreateText();
		} catch (Exception e)
		{

		}

	}

	public void CreateText()
	{
		try
		{
			File file = new File(mPath + File.separator + "LedoSDK" + GetDate.getTodayDate() + ".log");
			// Append mode keeps earlier lines from the same day.
			mText = new FileOutputStream(file, true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void WriterDeviceImformation()
	{
		if (mText != null)
		{
			try
			{
				String SystemVersion = SystemInfoHelper.getSystemVersion();
				String DeviceTypeAndName = SystemInfoHelper.getDeviceTypeAndName();
				String DeviceIdfa = SystemInfoHelper.makeDeviceIdfa();
				// Each line is the date, " LEDO ", the text, then CRLF, encoded with the platform
				// default charset.
				mText.write((GetDate.getDateEN() + " LEDO " + SystemVersion + "\r\n").getBytes());
				mText.write((GetDate.getDateEN() + " LEDO " + DeviceTypeAndName + "\r\n").getBytes());
				mText.write((GetDate.getDateEN() + " LEDO " + DeviceIdfa + "\r\n").getBytes());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void WriterLog(String logdata)
	{
		if (mText != null)
		{
			try
			{
				mText.write((GetDate.getDateEN() + " LEDO " + logdata + "\r\n").getBytes());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void WriterErrorLog(String errorlogdata)
	{
		// The name is "Error" plus today's date and ".log", the form FileDelete parses back.
		File file = new File(mPath + File.separator + "Error" + GetDate.getTodayDate() + ".log");
		try
		{
			// Each call opens, and closes, an append stream on that day's Error file, so it works
			// even if CreateFile never ran.
			mErrorText = new FileOutputStream(file, true);
			if (mErrorText != null)
			{
				try
				{
					mErrorText.write((GetDate.getDateEN() + " LEDO " + errorlogdata + "\r\n").getBytes());
				} finally
				{
					mErrorText.close();
				}
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();

		} catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	public void FileDelete()
	{
		File file = new File(mPath);
		String[] FileName = file.list();
		// FileName is null if mPath is not a readable directory; the catch in CreateFile absorbs
		// the resulting exception.
		for (int i = 0; i < FileName.length; i++)
		{
			if (FileName[i].contains("Error"))
			{
				// File names must keep the form prefix, yyyy-MM-dd date, then ".log", or they are
				// kept. The text between "Error" and ".log" is parsed as the date.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					String getErrorDate = FileName[i].substring(FileName[i].indexOf("Error") + 5, FileName[i].indexOf(".log"));
					Date dt1 = format.parse(getErrorDate);
					// The cutoff is the date GetDate gives for -6 days, and only files dated
					// strictly earlier are removed, so a file dated on the cutoff day is kept.
					Date dt2 = format.parse(GetDate.getDateBeforeOrAfterDays(-6));
					if (dt1.getTime() < dt2.getTime())
					{
						File newFile = new File(mPath + File.separator + FileName[i]);
						if (newFile.exists())
							newFile.delete();
					}
				} catch (ParseException | StringIndexOutOfBoundsException e)
				{
					// A name that cannot be parsed is reported and skipped, and the loop goes on
					// to the next file.
					e.printStackTrace();
				}

			} else
			{
				// Any name without "Error" is treated as a "LedoSDK" log; one not in that form is
				// kept.
				try
				{
					// Without "LedoSDK", indexOf gives -1, so the substring starts at index 6;
					// such a file is deleted only if that text still parses as an older date.
					String getLogDate = FileName[i].substring(FileName[i].indexOf("LedoSDK") + 7, FileName[i].indexOf(".log"));
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date dt1 = format.parse(getLogDate);
					Date dt2 = format.parse(GetDate.getDateBeforeOrAfterDays(-6));
					if (dt1.getTime() < dt2.getTime())
					{
						File newFile = new File(mPath + File.separator + FileName[i]);
						if (newFile.exists())
							newFile.delete();
					}
				} catch (ParseException | StringIndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}

		}

	}

}
