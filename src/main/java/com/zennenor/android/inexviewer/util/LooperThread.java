package com.zennenor.android.inexviewer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LooperThread extends Thread
{
	private static boolean started = false;
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};
	public void post(Runnable r)
	{
		handler.post(r);
	}

	@Override
	public synchronized void start()
	{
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
        Looper.loop();
	}
}
