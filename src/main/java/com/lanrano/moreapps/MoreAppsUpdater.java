/*
 * Refreshes the cached list of entries in manager.db and then hands off to manager.loadImages.
 * When doCallbacks is set and a context exists, it treats the cache as stale if the check interval
 * has passed, the locale differs, or the stored changes string differs. A stale cache triggers a
 * signed request that carries device, app and per-entry timestamp parameters. The JSON reply is
 * merged into manager.db by adding, updating or deleting entries, and an announced-packages map is
 * updated alongside it. Both are written by CacheWriter threads. Failures report through
 * sendJsonError and return before images load.
 */
package com.lanrano.moreapps;

import http.HttpRequest;
import net.RequestParams;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoreAppsUpdater implements Runnable
{
	public final MoreAppsLoader manager;
	public final boolean doCallbacks;
	public final boolean isAuto;

	
	public MoreAppsUpdater(MoreAppsLoader manager, boolean doCallbacks, boolean isAuto)
	{
		this.manager = manager;
		this.doCallbacks = doCallbacks;
		this.isAuto = isAuto;
	}


	@Override
	public final void run()
	{
		// With doCallbacks false or a null context nothing is checked, and control drops to the
		// final loadImages call with doCallbacks passed as given.
		if (doCallbacks)
		{
			StringBuilder changesBuilder = manager.changes;
			Context context = manager.context;
			if (context != null)
			{
				DB db;
				int localeChanged,countryChanged;
				boolean cacheRead = false;
				db = manager.db;
				// cacheRead marks that the cache was just read here, so the stale branch below
				// does not read it a second time.
				if (db == null)
				{
					cacheRead = true;
					manager.db = manager.readCache(context);
					db = manager.db;
				}
				Locale locale = Locale.getDefault();
				localeChanged = 0;
				// localeChanged is 1 when the cached language differs from the locale, or, only for
				// CN and TW, when the cached country differs.
				if (db.lang == null ||
						!db.lang.equals(locale.getLanguage()))
					localeChanged = 1;
				else
				{
					String country = locale.getCountry();
					if (country.equals("CN") ||
							country.equals("TW"))
					{
						if (db.country == null ||
								!db.country.equals(country))
							countryChanged = 1;
						else countryChanged = 0;
						localeChanged = countryChanged;
					}
				}
				// The SDK level is read by reflection once and kept in the static field, with 3
				// used when the field can't be read.
				int sdk = MoreAppsLoader.sdkInt;
				if (sdk <= 0)
				{
					try
					{
						MoreAppsLoader.sdkInt = Build.VERSION.class.getDeclaredField("SDK_INT").getInt(null);
					}
					catch (Exception e)
					{
						MoreAppsLoader.sdkInt = 3;
					}
					sdk = MoreAppsLoader.sdkInt;
				}
				// The sdk number is appended to the shared builder only on the first run, so the
				// string compared with db.changes stays the same on later runs.
				if (manager.changesBuilt == false)
				{
					changesBuilder.append(sdk);
					manager.changesBuilt = true;
				}
				String changes = changesBuilder.toString();
				// Expiry example: with checked=1000 and checkInterval=500, a refresh happens once
				// the clock passes 1500.
				if (db.checked + db.checkInterval < System.currentTimeMillis() ||
						localeChanged == 1 ||
						db.changes.equals(changes) == false)
				{
					// When the DB was already in memory and manager.loaded is set, it is reloaded
					// from disk so the merge starts from the stored copy.
					if (cacheRead == false &&
							manager.loaded)
						manager.db = manager.readCache(context);
					manager.sendState(1);
					RequestParams params = new RequestParams();
					MoreAppsLoader.addLocale(null, params);
					int id = manager.cacheId;
					// The t parameter is sent only for a positive cacheId.
					if (id > 0)
						params.put("t", Integer.toString(id));

					int appDensity = manager.appDensity;
					// p, o and f are sent only when they differ from 240, 10 and "samsung" (compared
					// case-insensitively).
					if (appDensity != 240)
						params.put("p", Integer.toString(appDensity));

					if (sdk != 10)
						params.put("o", Integer.toString(sdk));

					// The manufacturer is resolved once by reflection and kept. If it can't be
					// read it becomes "", which differs from "samsung" and is therefore sent as f.
					String manufacturer = MoreAppsLoader.manufacturer;
					if (manufacturer == null)
					{
						try
						{
							MoreAppsLoader.manufacturer = (String)Build.class.getField("MANUFACTURER").get(null);
						}
						catch (Exception e)
						{
							MoreAppsLoader.manufacturer = "";
						}
						manufacturer = MoreAppsLoader.manufacturer;
					}
					if (manufacturer.equalsIgnoreCase("samsung") == false)
						params.put("f", manufacturer);

					int versionCode = MoreAppsLoader.versionCode;
					// Read once and kept; 0 if it can't be read.
					if (versionCode <= -1)
					{
						PackageManager pm = context.getPackageManager();
						versionCode = 0;
						try
						{
							versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
						}
						catch (Exception e)
						{}
						MoreAppsLoader.versionCode = versionCode;
					}
					params.put("v", Integer.toString(versionCode));
					if (localeChanged == 1)
						params.put("a", "1");
					String pack = context.getPackageName();
					params.put("n", pack);
					int index = 0;
					String[] packSplit = pack.split("\\.", -1);
					// Key example: for app package com.a.b and entry com.a.c, com and a match and
					// are set to null, so the key is "+" followed by joinDotted of [null, null,
					// "c"]. The value is modified alone when it equals imageModified, otherwise
					// "modified,imageModified", such as "5,7".
					for (MAEntry entry : manager.db.entries)
					{
						// package parts shared with this app's package are left out
						StringBuilder builder = new StringBuilder("+");
						String[] entrySplit = entry.pack.split("\\.", -1);
						int length = packSplit.length < entrySplit.length ? packSplit.length : entrySplit.length;
						index = 0;
						while (index < length)
						{
							if (packSplit[index].equals(entrySplit[index]))
								entrySplit[index] = null;
							index++;
						}
						builder.append(MoreAppsLoader.joinDotted(entrySplit));
						params.put(builder.toString(), entry.modified == entry.imageModified ? Long.toString(entry.modified) :
										entry.modified + "," + entry.imageModified);
					}
					// This comes after the last params.put, so every parameter is already in place
					// when the request is signed.
					MoreAppsLoader.signRequest(params);
					URL url;
					try
					{
						// The system property moreapps.server.url overrides the default address; a
						// malformed value reports error 8 and stops before any network access.
						url = new URL(System.getProperty("moreapps.server.url", "https://moreapps.example/moreapps/index.php"));
					}
					catch (MalformedURLException e)
					{
						manager.sendJsonError(isAuto, 8, null);
						return;
					}
					// The request object carries the params and both 25-second timeouts, which
					// configure applies to the opened connection.
					HttpRequest req = new HttpRequest(url, params);
					req.connectTimeout = 25000;
					req.readTimeout = 25000;
					HttpURLConnection conn = null;
					InputStream is;
					InputStreamReader reader;
					char[] buffer = new char[4096];
					int read;
					String response = null;
					try
					{
						conn = (HttpURLConnection)url.openConnection();
						req.configure(conn);
						is = conn.getInputStream();
						// a response that ended up on another host is dropped
						if (url.getHost().equals(conn.getURL().getHost()) == false)
						{
							is.close();
						}
						else
						{
							reader = new InputStreamReader(is, "UTF-8");
							StringBuilder out = new StringBuilder();
							// The body is read in 4096-char chunks until read returns -1.
							while ((read = reader.read(buffer, 0, buffer.length)) >= 0)
								out.append(buffer, 0, read);
							reader.close();
							response = out.toString();
						}
					}
					catch (IOException e)
					{
						// response stays null
					}
					finally
					{
						if (conn != null)
							conn.disconnect();
					}
					// A null response covers both an IOException and a reply served from a
					// different host; either case reports error 16.
					if (response == null)
					{
						manager.sendJsonError(isAuto, 16, null);
						return;
					}
					else
					{
						JSONObject json = null;
						try
						{
							json = new JSONObject(response);
						}
						catch (JSONException e)
						{
							manager.sendJsonError(isAuto, 32, e);
							return;
						}
						JSONException err;
						long interval = 0;
						try
						{
							// two weeks, in seconds
							interval = 1209600L;
							// Trace for "e": "10d" gives suffixHours 24 and interval 10, so
							// seconds = 24*10*3600 = 864000. "3600" has no suffix, so hours is 0,
							// seconds is 0, and interval stays 3600 seconds. Values shorter than
							// two characters, unparsable values and non-positive values fall back
							// to two weeks.
							if (json.has("e"))
							{
								String input = json.getString("e").trim();
								int len = input.length();
								if (len >= 2)
								{
									int hours = 0;
									try
									{
										int suffixHours = 0;
										String suffix = input.substring(len-1, len);
										if (suffix.equals("d"))
											suffixHours = 24;
										else if (suffix.equals("w"))
											suffixHours = 24 * 7;
										else if (suffix.equals("m"))
											suffixHours = 24 * 30;
										if (suffixHours > 0)
										{
											hours = suffixHours;
											interval = Long.parseLong(input.substring(0, len-1));
										}
										else interval = Long.parseLong(input);
									}
									catch (Exception e)
									{
										hours = 0;
										interval = 1209600L;
									}
									// a suffix counts in hours, a bare number is taken as seconds
									long seconds = hours * interval * 3600;
									if (seconds > 0)
										interval = seconds;
									else if (interval <= 0)
										interval = 1209600L;
								}
								if (interval < 0)
									throw new JSONException("Expires is "+interval);
							}
							// The announced map is read from the same private file that
							// CacheWriter mode 1 writes. If the file is missing or unreadable, an
							// empty map is used instead.
							ObjectInputStream ois = null;
							FileInputStream fis = null;
							HashMap<String, Integer> announced = null;
							try
							{
								fis = context.openFileInput(manager.getCacheName());
								ois = new ObjectInputStream(fis);
								announced = (HashMap<String, Integer>)ois.readObject();
							}
							catch (Exception e)
							{
								announced = null;
							}
							finally
							{
								try
								{
									if (ois != null)
										ois.close();
									else if (fis != null)
										fis.close();
								}
								catch (Exception e)
								{}
							}
							if (announced == null)
								announced = new HashMap<String, Integer>();
							String foundPack,absolutePath;
							MAEntry entry;
							int length;
							int partIndex;
							int entryIndex;
							String entryPack;
							String[] entrySplit = null;
							ArrayList<MAEntry> newEntries = null;
							boolean entryAdded = false;
							boolean entryRemoved = false;
							boolean entriesChanged = false;
							// Example: with app package com.a.b, the key ".a.x" splits to ["",
							// "a", "x"], and the empty first part becomes "com", giving com.a.x.
							if (json.has("a"))
							{
								JSONObject apps = json.getJSONObject("a");
								Iterator<?> keys = apps.keys();
								String key;
								JSONObject item;
								while (keys.hasNext())
								{
									key = (String)keys.next();
									item = apps.getJSONObject(key);
									entryPack = key;
									// empty parts are taken from this app's package
									entrySplit = entryPack.split("\\.", -1);
									length = packSplit.length < entrySplit.length ? packSplit.length : entrySplit.length;
									partIndex = 0;
									while (partIndex < length)
									{
										if (entrySplit[partIndex].equals(""))
											entrySplit[partIndex] = packSplit[partIndex];
										partIndex++;
									}
									entryPack = MoreAppsLoader.joinDotted(entrySplit);
									ArrayList<MAEntry> entries = manager.db.entries;
									int size = entries.size();
									entryIndex = 0;
									entry = null;
									foundPack = null;
									// This is a linear search by package name. foundPack, not
									// entry, tells whether a match was found, because entry keeps
									// the last element examined.
									while (entryIndex < size)
									{
										entry = entries.get(entryIndex);
										if (entry.pack.equals(entryPack))
										{
											foundPack = entryPack;
											break;
										}
										entryIndex++;
									}
									boolean deleted = item.has("d");
									// A new, non-deleted entry is always appended. It counts as
									// newly announced only if its package is absent from the
									// announced map, where it is then stored with 0.
									if (foundPack == null)
									{
										if (deleted == false)
										{
											entry = new MAEntry();
											entry.pack = entryPack;
											MoreAppsLoader.parseEntry(entry, item);
											if (item.has("n"))
												entry.imageModified = item.getLong("n");
											manager.db.entries.add(entry);
											if (announced.containsKey(entryPack) == false)
											{
												announced.put(entryPack, 0);
												if (newEntries == null)
													newEntries = new ArrayList<MAEntry>();
												newEntries.add(entry);
												entryAdded = true;
											}
										}
									}
									else if (deleted)
									{
										// A deletion removes the entry, its cached image file
										// "ma_"+package in the cache directory, and its announced
										// key. The map is rewritten only when that key existed.
										manager.db.entries.remove(entry);
										absolutePath = new File(context.getCacheDir(), "ma_"+foundPack).getAbsolutePath();
										new File(absolutePath).delete();
										if (announced.containsKey(entry.pack))
										{
											announced.remove(entry.pack);
											entryRemoved = true;
										}
									}
									else
									{
										// An update re-parses the entry in place. A new "n" value
										// replaces imageModified and deletes the cached image
										// file.
										MoreAppsLoader.parseEntry(entry, item);
										if (item.has("n"))
										{
											entry.imageModified = item.getLong("n");
											absolutePath = new File(context.getCacheDir(), "ma_"+foundPack).getAbsolutePath();
											new File(absolutePath).delete();
										}
									}
									// This is set for every key in "a", including deletions of
									// unknown packages, so the sort below runs whenever "a" is
									// non-empty.
									entriesChanged = true;
								}
							}
							db = manager.db;
							db.checked = System.currentTimeMillis();
							// The interval is held in seconds and stored in milliseconds.
							db.checkInterval = 1000L * interval;
							db.changes = changes;
							if (localeChanged != 0)
								MoreAppsLoader.addLocale(db, null);
							if (entriesChanged)
								Collections.sort(manager.db.entries, manager.entryComparator);
							// The DB is always written on its own thread. The announced map is
							// written only when an entry was added or removed, and newly added
							// entries are also posted to the handler as message 7.
							new Thread(new CacheWriter(manager, context, db, 0)).start();
							if (entryAdded || entryRemoved)
							{
								new Thread(new CacheWriter(manager, context, announced, 1)).start();
								if (entryAdded)
								{
									Message msg = Message.obtain();
									msg.what = 7;
									msg.obj = newEntries;
									manager.handler.sendMessage(msg);
								}
							}
							// Images are loaded with callbacks enabled after a successful merge.
							manager.loadImages(isAuto, true);
							return;
						}
						catch (JSONException e)
						{
							err = e;
						}
						// Any JSONException during the merge clears manager.db and reports error
						// 56, so the next run reads the cache again.
						manager.db = null;
						manager.sendJsonError(isAuto, 56, err);
						return;
					}
				}
			}
		}
		manager.loadImages(isAuto, doCallbacks);
	}
}
