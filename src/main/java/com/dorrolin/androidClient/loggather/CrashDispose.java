/*
 * Process-wide uncaught exception handler. CreateCrashDispose makes the single instance, and init
 * installs it while keeping the previous default handler. On each crash it shows a toast, writes
 * the whole cause chain through LogRecord, then kills the process after a pause.
 * LogRecord.CreateLogRecord must run first, since GetLogRecord returns null before then.
 */
package com.dorrolin.androidClient.loggather;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashDispose implements Thread.UncaughtExceptionHandler
{
	private static CrashDispose mCrashDispose;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static Context mContext;

	public static void CreateCrashDispose(Context context)
	{
		// Only the first call stores its context; init can replace it later.
		if (mCrashDispose == null)
		{
			mCrashDispose = new CrashDispose();
			mContext = context;
		}
	}

	public static CrashDispose GetCrashDispose()
	{
		return mCrashDispose;
	}

	public static void RemoveCrashDispose()
	{
		if (mCrashDispose != null)
			mCrashDispose = null;
	}

	public void init(Context context)
	{
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable errorlog)
	{
		// CrashDispose returns false only for a null throwable, so only that case reaches the
		// previous handler; if there is no previous handler, the process is still killed.
		if (!CrashDispose(errorlog) && mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, errorlog);
		} else
		{
			try
			{
				// Gives the toast thread time to show before the kill.
				Thread.sleep(3000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private Boolean CrashDispose(Throwable errorlog)
	{
		if (errorlog == null)
			return false;
		new Thread()
		{
			@Override
			public void run()
			{
				// A Toast needs a thread with a Looper, so this new thread prepares one and then
				// loops to display the message.
				Looper.prepare();
				Toast.makeText(mContext, "出现异常情况,即将退出", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();

		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);

		// Each throwable in the cause chain prints its own trace into the same buffer.
		while (errorlog != null)
		{
			errorlog.printStackTrace(pw);
			errorlog = errorlog.getCause();
		}
		LogRecord.GetLogRecord().WriterErrorLog(writer.toString());

		try
		{
			writer.close();
			pw.close();
		} catch (IOException ie)
		{
			ie.printStackTrace();
		}
		return true;

	}
}
