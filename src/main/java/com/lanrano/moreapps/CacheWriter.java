/*
 * Serializes one object to disk on whatever thread runs it: mode 0 writes a DB into the context's
 * cache directory, and any other mode writes a HashMap into app-private file storage. Both use
 * manager.getCacheName() as the file name. Every exception is swallowed, so a failed write leaves
 * the file missing, stale or partial with no report.
 */
package com.lanrano.moreapps;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public final class CacheWriter implements Runnable
{
	public final int mode;
	public final MoreAppsLoader manager;
	public final Context context;
	public final Serializable data;

	public CacheWriter(MoreAppsLoader manager, Context context, Serializable data, int mode)
	{
		this.mode = mode;
		this.manager = manager;
		this.context = context;
		this.data = data;
	}

	@Override
	public final void run()
	{
		switch (mode)
		{
			// Data must be a DB here; any other type throws ClassCastException, which the empty
			// catch absorbs like an I/O failure.
			case 0:
				ObjectOutputStream out = null;
				try
				{
					File cache = new File(context.getCacheDir(), manager.getCacheName());
					FileOutputStream fos = new FileOutputStream(cache);
					out = new ObjectOutputStream(fos);
					out.writeObject((DB) data);
				}
				catch (Exception e)
				{ }
				finally
				{
					try
					{
						if (out != null)
							out.close();
					}
					catch (Exception e)
					{ }
				}
				break;
			default:
			{
				ObjectOutputStream oos = null;
				try
				{
					FileOutputStream fos = context.openFileOutput(manager.getCacheName(), Context.MODE_PRIVATE);
					oos = new ObjectOutputStream(fos);
					oos.writeObject((HashMap) data);
				}
				catch (Exception e)
				{ }
				finally
				{
					try
					{
						if (oos != null)
							oos.close();
					}
					catch (Exception e)
					{ }
				}
			}
		}
	}
}
