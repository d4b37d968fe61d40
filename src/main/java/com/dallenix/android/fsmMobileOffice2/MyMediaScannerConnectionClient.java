/*
 * Asks the media scanner to index every file directly inside one directory, and disconnects once
 * all scans have reported back. scan() opens the connection, and onMediaScannerConnected issues
 * one scanFile per file. A shared counter of outstanding scans decides when scanFinished closes
 * and drops the connection.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class MyMediaScannerConnectionClient
		implements MediaScannerConnection.MediaScannerConnectionClient
{
	private final File _scanDir;
	private final Context _context;
	private MediaScannerConnection _scanner;
	private final AtomicInteger _pending = new AtomicInteger();

	public MyMediaScannerConnectionClient(Context context, String scanPath)
	{
		_scanDir = new File(scanPath);
		_context = context;
	}

	public void scan()
	{
		if (_scanner == null)
			_scanner = new MediaScannerConnection(_context, this);
		if (_scanner != null)
			_scanner.connect();
	}

	@Override
	public void onMediaScannerConnected()
	{
		// The pending count starts at 1 so it stays above zero while files are still being queued,
		// and the final scanFinished removes that extra 1. With three files the count reaches 4,
		// and whichever of the four decrements comes last disconnects. An empty or unreadable
		// directory disconnects at once.
		if (_scanner != null)
		{
			// scan each file of the directory separately
			_pending.set(1);
			try
			{
				File[] files = _scanDir.listFiles();
				for (File file : files)
				{
					String pathName = file.getAbsolutePath();
					_pending.incrementAndGet();
					_scanner.scanFile(pathName, null);
				}
			}
			catch (Exception e)
			{
				Log.e("MyMediaScanner", Global.getExceptionString(e));
			}
			scanFinished();

		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		// Disconnects after the last completion callback and clears the connection, so the next
		// scan() opens a new one.
		scanFinished();
	}

	private void scanFinished()
	{
		if (_pending.decrementAndGet() == 0 && _scanner != null)
		{
			_scanner.disconnect();
			_scanner = null;

		}
	}
}
