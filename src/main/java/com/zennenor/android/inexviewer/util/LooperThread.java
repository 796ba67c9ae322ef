/*
 * Runs one background thread with its own Looper and lets callers queue Runnables on it. start
 * must have run on some instance before post can return, because post waits for the handler that
 * run creates.
 */
package com.zennenor.android.inexviewer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LooperThread extends Thread
{
	private static boolean started = false;
	// Made by run on this thread's looper; post waits until it is there.
	private static Handler handler = null;
	public void post(Runnable r)
	{
		synchronized (LooperThread.class)
		{
			// The wait sits in a loop so a spurious wakeup does not end it. An interrupt is
			// printed and the waiting continues.
			while (handler == null)
			{
				try
				{
					LooperThread.class.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		handler.post(r);
	}

	@Override
	public synchronized void start()
	{
		// started is static, so only the first start on any instance launches a thread.
		if( started == false )
		{
			started = true;
			super.start();
		}
	}
	
	@Override
	public void run()
	{
		super.run();

		Looper.prepare();
		synchronized (LooperThread.class)
		{
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
				}
			};
			LooperThread.class.notifyAll();
		}
        Looper.loop();
	}
}
