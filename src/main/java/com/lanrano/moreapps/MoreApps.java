/*
 * Fetches a server-maintained list of app entries, keeps it in a serialized cache file, and
 * downloads one image per entry into the app's cache directory. init() and load() start a
 * background thread that decides whether a data request is needed. It merges the server's
 * additions, changes and deletions into the cached DB, then requests images only for entries whose
 * image file is missing. Progress and errors are posted as message types through hn, and
 * handleMessage turns them into step flags and MADataCB or MANewEntryCB calls. inRequest and the
 * four step flags are shared between the worker thread and that message path.
 */
package com.lanrano.moreapps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import com.lanrano.connection.SimpleHttpConnection;
import com.lanrano.connection.SimpleHttpParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreApps {

	/*
	 * All parameters and the new entry callback must be set before init().
	 * Data callback can be set only after init() and can be removed at any moment.
	 */
	
	
	// Exception
	private static final String EXCEPTION_BEFORE_INIT = "MoreApps->init() must be called first";
	private static final String EXCEPTION_IMG_NOT_LOADED = "Images have not been loaded yet";
	private static final String EXCEPTION_TOO_LATE = "All params must be added before calling MoreApps->init()";
	private static final String EXCEPTION_IMAGES_NON_VALID_COUNT = "Invalid images count. Total ";
	private static final String EXCEPTION_IMAGES_NON_VALID_DATA = "Invalid data: ";
	private static final String EXCEPTION_IMAGES_MISSING = "Could not read all image data";
	private static final String EXCEPTION_LOAD_TOO_EARLY = "New entry callback must be set before calling MoreApps->init()";
	
	
	
	// Message
	private static final int MSG_BEGIN_LOADING_DATA = 1;
	private static final int MSG_DATA_LOADED = 2;
	private static final int MSG_BEGIN_LOADING_IMAGES = 3;
	private static final int MSG_IMAGES_LOADED = 4;
	private static final int MSG_DATA_ERROR = 5;
	private static final int MSG_IMAGES_ERROR = 6;
	private static final int MSG_NEW_ENTRY = 7;
	/**
	 * Posted when an automatic run would download images on a network other than Wi-Fi or
	 * Ethernet; the run stops there unless load() has set forceImages.
	 */
	private static final int MSG_AUTO_DISALLOWED = 8;

	
	// Price
	public static final int PRICE_FREE = 1;
	public static final int PRICE_PAID = 2;
	
	
	
	// Settings
	private static final int CONNECTION_TIMEOUT = 25000;
	private static final int DATA_TIMEOUT = 25000;
	/**
	 * In seconds, since checkInterval multiplies the expiry by 1000 to get milliseconds.
	 */
	private static final int DEFAULT_CACHE_LIFETIME = 1209600; // 2 weeks
	private static final String DB_NAME = "__more_apps";
	
	
	/**
	 * Static caches shared by every instance: 0, null and -1 mean "not looked up yet".
	 */
	private static int osVer;
	private static String manufacturer;
	private static int versionCode = -1;
	
	
	/**
	 * Set once by init(); afterwards addDataParam and setNewEntryCB throw.
	 */
	private boolean init = false;

	
	
	private final int type;
	private final int dpi;
	private final int market;
	private final boolean isDebug;
	private final String url;
	/**
	 * Holds "key_value_" for each data param plus the OS version, appended once; a difference from
	 * db.changes forces a new data request.
	 */
	private StringBuilder changes;
	private SimpleHttpParams dataParams;
	private boolean dataChangesAdded;
	
	
	
	/**
	 * When null, entries are never sorted after a merge.
	 */
	private final Comparator<MAEntry> entriesCMP;

	
	
	
	/**
	 * Step flags set by handleMessage; initDataRequest uses them to replay steps already reached
	 * to a callback attached later.
	 */
	private boolean stepLoadingData;
	private boolean stepDataLoaded;
	private boolean stepLoadingImages;
	private boolean stepImagesLoaded;
	
	
	private Context context;
	
	/**
	 * True from the start of a run until a data error, image error or auto-disallow message; a
	 * successful run leaves it true, so later load() calls only replay steps.
	 */
	private boolean inRequest;
	
	private MoreAppsHandler hn;
	
	
	
	
	
	
	
	/**
	 * Only stores settings; no I/O starts until init().
	 */
	public MoreApps(Context context, int type, int dpi, int market, boolean isDebug, String url, Comparator<MAEntry> entriesCMP){
		
		this.context = context;
		this.type = type;
		this.dpi = dpi;
		this.market = market;
		this.isDebug = isDebug;
		this.entriesCMP = entriesCMP;
		this.url = url;
		
		changes = new StringBuilder();
		
		hn = new MoreAppsHandler(this);
		
	}
	
	public MoreApps(Context context, int type, int dpi, int market, boolean isDebug, String url){
		
		// Use the default entries comparator
		this(context, type, dpi, market, isDebug, url, new CustomComparatorEntries());
		
	}
	
	/**
	 * Params are sent with a "-" prefix, so addDataParam("x","1") sends "-x"="1" and adds "x_1_"
	 * to changes. Once a request is running the call is silently ignored, before the init check
	 * can throw.
	 */
	public void addDataParam(String key, String value){
		
		if(inRequest){
			
			return;
			
		}
		
		if(init){
			
			throw new RuntimeException(EXCEPTION_TOO_LATE);
			
		}
		
		if(dataParams==null){

			dataParams = new SimpleHttpParams();
			
		}
		
		dataParams.addParam("-"+key, value);
		changes.append(key);
		changes.append("_");
		changes.append(value);
		changes.append("_");
		
	}
	
	/**
	 * Idempotent; starts the automatic run, which may stop before images on a metered network.
	 */
	public void init(){
		
		if(init){
			
			return;
			
		}
		
		init = true;
		
		initDataRequest(true, true);
		
	}
	
	/**
	 * Only detaches the data callback; the worker thread keeps running and still writes the cache.
	 */
	public void cancel(){
		
		dataCB = null;
		
	}
	
	/**
	 * Clearing the context makes the remaining steps return early at their null checks.
	 */
	public void release(){
		
		newEntryCB = null;
		cancel();
		
		context = null;
		
	}
	
	
	
	/**
	 * Called on the message path with the entries not seen before, as tracked by the saved
	 * new-entry map.
	 */
	public interface MANewEntryCB {
		
		public void onMAHasNewEntry(MoreApps ref, ArrayList<MAEntry> list);
		
	}
	
	
	private MANewEntryCB newEntryCB;
	
	/**
	 * Must precede init(); the new-entry message can be posted during the first run.
	 */
	public void setNewEntryCB(MANewEntryCB newEntryCB){
		
		if(init){
			
			throw new RuntimeException(EXCEPTION_LOAD_TOO_EARLY);
			
		}
		
		this.newEntryCB = newEntryCB;
		
	}
	
	/**
	 * True when the package manager knows the package, false when it throws NameNotFoundException
	 * or the context was released.
	 */
	public boolean packageExists(String pack){
		
		final Context ctx = this.context;
		
		if(ctx==null){
			
			return false;
			
		}
		
		PackageManager pm = ctx.getPackageManager();
		
		try {
			
			pm.getApplicationInfo(pack, 0);
			
			return true;
			
		} catch (PackageManager.NameNotFoundException exception) {}
		
		return false;
		
	}
	
	
	
	/**
	 * Receives step progress; the error methods get a numeric flag telling which stage failed.
	 */
	public interface MADataCB {
		
		 public void onMABeginLoadingData(MoreApps ref);
		 public void onMADataLoaded(MoreApps ref, ArrayList<MAEntry> list);
		 public void onMABeginLoadingImages(MoreApps ref);
		 public void onMAImagesLoaded(MoreApps ref);
		 
		 public void onMADataError(MoreApps ref, int flag, Exception exception);
		 public void onMAImagesError(MoreApps ref, int flag, Exception exception);
		 
	}
	
	private MADataCB dataCB;

	/**
	 * Unlike init(), passes isAuto false, which sets forceImages so images are fetched even on a
	 * metered network.
	 */
	public void load(MADataCB dataCB){
		
		if(!init){
			
			throw new RuntimeException(EXCEPTION_BEFORE_INIT);
			
		}
		
		this.dataCB = dataCB;
		initDataRequest(false, true);
		
	}
	
	/**
	 * Reads the cached PNG named "ma_"+pack. It throws before the images step completes, and it
	 * returns null when the context is released or the file is missing or undecodable.
	 */
	public Bitmap getImage(String pack){
		
		if(!stepImagesLoaded){
			
			throw new RuntimeException(EXCEPTION_IMG_NOT_LOADED);
			
		}
		
		final Context ctx = this.context;
		
		if(ctx==null){
			
			return null;
			
		}
		
		FileInputStream fis = null;
		Bitmap image = null;
		
		try{

			fis = openCacheInput(ctx, getImageFileName(pack));
			image = BitmapFactory.decodeStream(fis);
			
		}catch (Exception e) {
		} finally {
			
			if(fis!=null){
				
				try { fis.close(); } catch (Exception e) {}
				
			}
			
		}
		
		return image;
		
	}
	
	
	
	
	
	
	
	/**
	 * Starts a run or, if one is active, only replays progress. With doCallbacks false it skips
	 * the data check and goes straight to images, without posting the data-loaded message.
	 */
	private void initDataRequest(final boolean isAuto, final boolean doCallbacks){
		
		// Replays synchronously on the caller's thread, so a callback set by load() sees steps
		// already passed, for example data loaded followed by begin loading images.
		if(doCallbacks && inRequest){
			
			if(stepImagesLoaded || stepLoadingImages || stepDataLoaded){
				
				handleMessage(MSG_DATA_LOADED);
				
				if(stepImagesLoaded){
					
					handleMessage(MSG_IMAGES_LOADED);
					
				}else if(stepLoadingImages){
					
					handleMessage(MSG_BEGIN_LOADING_IMAGES);
					
				}
				
			}else if(stepLoadingData){
				
				handleMessage(MSG_BEGIN_LOADING_DATA);
				
			}
			
		}
		
		// Set before the inRequest check, so a load() during an automatic run is remembered for
		// the auto-disallowed handler.
		if(!isAuto){

			forceImages = true;
			
		}
		
		if(inRequest){
			
			return;
			
		}
		
		inRequest = true;
		
		(new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// willMakeDataRequest returns false when no request is needed, and the image pass
				// then runs directly.
				if(doCallbacks){
					
					if(!willMakeDataRequest(isAuto)){
						
						initImagesRequest(isAuto, doCallbacks);
						
					}
					
				}else{
					
					initImagesRequest(isAuto, doCallbacks);
					
				}
				
			}
			
		})).start();
		
		
	}
	
	
	/**
	 * Requests image download regardless of network type once the automatic run is stopped.
	 */
	private boolean forceImages = false;
	/**
	 * In-memory copy of the cached list; null until first loaded and reset to null after a bad
	 * response so the next run reads from disk.
	 */
	private DB db;
	
	/**
	 * Returns true when it handled the run itself, whether by requesting, merging, reporting an
	 * error or going on to images. It returns false when the context is gone or the cache is
	 * fresh.
	 */
	private boolean willMakeDataRequest(final boolean isAuto){

		// Get context
		final Context ctx = this.context;
		
		if(ctx==null){
			
			return false;
			
		}
		
		
		
		
		// True when db was already in memory from an earlier run.
		boolean sendBeginJob = false;
		
		
		if(db==null){
			
			db = loadDB(ctx);
			
		}else{
			
			sendBeginJob = true;
			
		}
		
		// Should we make a data request?
		
		boolean isLangCountryMismatch = languageMismatch(db);
		
		final int osVersion = getOSVersion();
		
		if(!dataChangesAdded){
			
			changes.append(osVersion);
			dataChangesAdded = true;
			
		}
		
		String newChanges = changes.toString();
		
		// A request is made when the check interval has elapsed, the locale changed, or the data
		// params or OS version differ from those stored.
		if(db.checked+db.checkInterval<System.currentTimeMillis() || isLangCountryMismatch ||
			!db.changes.equals(newChanges)){
			
			// Reload a db that was already loaded before
			if(sendBeginJob && stepDataLoaded){
				
				// Rereads the file so the server's diff is applied to the committed state, not to
				// the copy already given to callbacks.
				db = loadDB(ctx);
				
			}
			
			// Send step
			sendMsgType(MSG_BEGIN_LOADING_DATA);
			
			SimpleHttpParams params = new SimpleHttpParams();
			
			if(dataParams!=null){
				
				for(String[] p : dataParams.getParams()){
					
					params.addParam(p[0], p[1]);
					
				}
				
			}
			
			
			// Adds "l" or "c" to the request unless the language is English.
			setLanguageAndCountry(null, params);
			
			// Default values are not sent: type 0 or less, market 1, dpi 240, OS version 10 and
			// manufacturer "samsung" in any case.
			if(type>0){
				
				params.addParam("t", Integer.toString(type));
				
			}
			if(market!=1){
				
				params.addParam("m", Integer.toString(market));
				
			}
			if(dpi!=240){
				
				params.addParam("p", Integer.toString(dpi));
				
			}
			if(osVersion!=10){
				
				params.addParam("o", Integer.toString(osVersion));
				
			}
			if(isDebug){
				
				params.addParam("g", "1");
				
			}
			
			final String manuf = getManufacturer();
			
			if(!manuf.equalsIgnoreCase("samsung")){
				
				params.addParam("f", manuf);
				
			}
			
			params.addParam("v", Integer.toString(getVersionCode(ctx)));
			
			
			
			
			// "a"=1 is added when the cached language or country no longer matches the device.
			if(isLangCountryMismatch){
				
				params.addParam("a", "1");
				
			}
			
			final String myPack = ctx.getPackageName();
			
			// add name
			params.addParam("n", myPack);
			
			
			// The -1 limit keeps empty segments, so compressPackage and uncompressPackage line up
			// position by position.
			final String[] packParts = myPack.split("\\.", -1);
			
			for(MAEntry d : db.entries){
				
				// For each cached entry sends its timestamps, for example modified 100 and
				// imageModified 90 give "100,90", while equal values give just "100".
				params.addParam("+"+compressPackage(packParts, d.pack), d.modified==d.imageModified?Long.toString(d.modified):d.modified+","+d.imageModified);
				
			}
			
			
			
			// Must be the last param step, since it signs the values added so far.
			digestParams(params);
			
			
			
			URL destURL = null;
			
			try {
				
				destURL = new URL(url);
				
			} catch (MalformedURLException e) {
				
				// Error flags for data: 8 for a bad URL, 16 for no response, 32 for unparsable
				// JSON, and 56 for bad content.
				onDataError(isAuto, 8, null);
				
				return true;
				
			}
			
			// Make request
			SimpleHttpConnection request = new SimpleHttpConnection(destURL, params);
			request.setConnectionTimeout(CONNECTION_TIMEOUT);
			request.setReadTimeout(DATA_TIMEOUT);
			
			String response = request.execute();
			
			if(response==null){
				
				onDataError(isAuto, 16, null);
				
				return true;
				
			}
			
			JSONObject jObj = null;
			
			try{
				
				jObj = new JSONObject(response);
				
			}catch(JSONException e){
				
				onDataError(isAuto, 32, e);
				
				return true;
				
			}
			
			
			
			
			boolean sendNewEntry = false;
			boolean needCommit = false;
			
			try{
			
			
				// Default when "e" is absent or unusable: two weeks.
				long expires = DEFAULT_CACHE_LIFETIME;
				
				
				if(jObj.has("e")){
					
					String exp = jObj.getString("e").trim();
					
					final int len = exp.length();

					// A one-character value is ignored, and the default is kept.
					if(len>=2){
						
						try{
							
							final String lastChar = exp.substring(len-1, len);
							
							
							
							int hoursK = 0;
							
							if(lastChar.equals("d")){
								
								hoursK = 24;
								
							}else if(lastChar.equals("w")){
								
								hoursK = 24*7;
								
							}else if(lastChar.equals("m")){
								
								hoursK = 24*30;
								
							}
							
							
							// Example: "3d" gives hoursK 24 and intVal 3, so expires = 3600*24*3 =
							// 259200 seconds. "500" has no suffix, so expires is 0 and falls back
							// to intVal, 500 seconds.
							long intVal = hoursK>0?Long.parseLong(exp.substring(0, len-1)):Long.parseLong(exp);
							
							// make seconds
							expires = 60*60;
							expires *= hoursK;
							expires *= intVal;
							
							// A non-positive product with a non-positive number, for example
							// "-2d", falls back to the default.
							if(expires>0){
								
								// ok
								
							}else if(intVal>0){
								
								expires = intVal;
								
							}else{
								
								expires = DEFAULT_CACHE_LIFETIME;
								
							}
							
						}catch (Exception e) {
							
							expires = DEFAULT_CACHE_LIFETIME;
							
						}
						
					}
					
					
					// A negative expiry is reported as bad content, flag 56.
					if(expires<0){
						
						throw new JSONException("Expires is "+expires);
						
					}
					
				}
				
				
				
				// Packages already announced; a package is announced only the first time it
				// appears.
				HashMap<String, Integer> nei = getNewEntries(ctx);
				boolean needRemove = false;
				ArrayList<MAEntry> newEntries = null;
				
				JSONObject apps;
				
				
				// "a" maps compressed package names to entry objects; an object with "d" deletes
				// that entry.
				if(jObj.has("a")){

					sendNewEntry = false;
					needCommit = false;
					
					
					apps = jObj.getJSONObject("a");
					
					MAEntry entry;

					Iterator<String> keys = apps.keys();
					
					
					while(keys.hasNext()){
					
						needCommit = true;
						
						String pack = keys.next();
						
						JSONObject itm = apps.getJSONObject(pack);
						
						// Example: with this app "com.lanrano.x", the key "..y" becomes
						// "com.lanrano.y".
						pack = uncompressPackage(packParts, pack);
						
						entry = null;
						
						for(MAEntry d : db.entries){
							
							if(d.pack.equals(pack)){
								
								entry = d;
								break;
								
							}
							
						}
						
						boolean del = itm.has("d");
						
						if(entry==null){
							
							if(!del){
								
								// new entry
								entry = new MAEntry();
								
								entry.pack = pack;
								
								setEntryData(entry, itm);
								
								
								if(itm.has("n")){
									
									entry.imageModified = itm.getLong("n");
									
								}
								
								db.entries.add(entry);
								
								// The package is reported as new only if the saved map does not
								// already contain it.
								if(!nei.containsKey(pack)){
									
									nei.put(pack, 0);
									sendNewEntry = true;
									
									if(newEntries==null){
										
										newEntries = new ArrayList<MAEntry>();
										
									}
									
									newEntries.add(entry);
									
								}
								
							}
							
						}else{
							
							// A deleted package also leaves the new-entry map, so it is announced
							// again if it comes back.
							if(del){
								
								// remove
								db.entries.remove(entry);
								
								// remove image
								deleteImage(ctx, entry.pack);
								
								if(nei.containsKey(entry.pack)){
									
									nei.remove(entry.pack);
									needRemove = true;
									
								}
								
							}else{
								
								// modify
								setEntryData(entry, itm);
								
								// Deleting the old file makes the image pass see it as unreadable
								// and download it again.
								if(itm.has("n")){
									
									entry.imageModified = itm.getLong("n");
									
									// remove old image
									deleteImage(ctx, entry.pack);
									
									
								}
								
							}
							
						}
						
					}
					
				}else{
					
					sendNewEntry = false;
					needCommit = false;
					
				}
				
				
				
				
				
				
				
				
				// Updated even when "a" is absent, so an empty answer still renews the cache.
				db.checked = System.currentTimeMillis();
				db.checkInterval = 1000L*expires;
				db.changes = newChanges;
				
				if(isLangCountryMismatch){
					
					setLanguageAndCountry(db, null);
					
				}
				
				// Sorting happens only when at least one entry arrived.
				if(needCommit && entriesCMP!=null){
					
					// sort
					Collections.sort(db.entries, entriesCMP);
					
				}
				
				// Commit data
				commit(ctx, db);
				
				// The map is saved when an entry was added to or removed from it.
				if(sendNewEntry || needRemove){

					// Save new entries
					saveNewEntries(ctx, nei);
					
					if(sendNewEntry){
						
						// Send message
						Message msg = Message.obtain();
						msg.what = MSG_NEW_ENTRY;
						msg.obj = newEntries;
						hn.sendMessage(msg);
						
					}
					
				}
				
			}catch(JSONException e){

				// Discards the partly merged list; onDataError then reports the error because db
				// is null.
				db = null;
				
				onDataError(isAuto, 56, e);
				
				return true;
				
			}
			
			
		}else{
			
			return false;
			
		}
		
		// Proceed for loading images
		initImagesRequest(isAuto, true);
		
		// Reached only after the merge succeeded and the image pass ran.
		return true;
		
	}
	
	/**
	 * Posts the data-loaded message when asked, collects the entries whose image file cannot be
	 * read, and downloads those images in one request.
	 */
	private void initImagesRequest(final boolean isAuto, final boolean sendDataLoaded){
		
		

		// Get context
		final Context ctx = this.context;
		
		if(ctx==null){
			
			return;
			
		}
		
		
		
		// Removes a pending begin-loading message so it cannot arrive after data-loaded.
		if(sendDataLoaded){

			hn.removeMessages(MSG_BEGIN_LOADING_DATA);
			
			// Send loaded
			sendMsgType(MSG_DATA_LOADED);
			
		}
		
		
		
		
		
		ArrayList<String> imInfo = null;
		
		for(MAEntry d : db.entries){
			
			File f = getImageFile(ctx, d.pack);
			
			if(!f.canRead()){
				
				if(imInfo==null){
					
					imInfo = new ArrayList<String>();
					
				}
				
				imInfo.add(d.pack);
				
			}
			
		}
		
		// Every image is already cached, so the run finishes without a request.
		if(imInfo==null){
			
			hn.removeMessages(MSG_BEGIN_LOADING_IMAGES);
			
			// Send finished
			sendMsgType(MSG_IMAGES_LOADED);
			
			return;
			
		}
		
		
		// Automatic runs download images only on Wi-Fi or Ethernet.
		if(isAuto && !hasUnlimitedData()){
			
			sendMsgType(MSG_AUTO_DISALLOWED);
			return;
			
		}
		

		
		// Send step
		sendMsgType(MSG_BEGIN_LOADING_IMAGES);
		
		SimpleHttpParams params = new SimpleHttpParams();
		params.addParam("i", "1");
		
		if(market!=1){
			
			params.addParam("m", Integer.toString(market));
			
		}
		if(dpi!=240){
			
			params.addParam("p", Integer.toString(dpi));
			
		}
		
		
		
		StringBuilder sb = new StringBuilder();
		
		
		
		
		boolean f = true;
		
		// Builds a comma-separated list such as "com.a.x,com.b.y"; the response images must follow
		// this order.
		for(String d : imInfo){
			
			if(f){
				
				f = false;
				
			}else{
				
				sb.append(",");
				
			}
			
			sb.append(d);
			
		}
		
		
		
		params.addParam("a", sb.toString());

		
		digestParams(params);
		
		
		
		
		
		URL destURL = null;
		
		try {
			
			destURL = new URL(url);
			
		} catch (MalformedURLException e) {
			
			onImagesError(8, e);
			return;
			
		}
		
		// Make request
		SimpleHttpConnection request = new SimpleHttpConnection(destURL, params);
		request.setConnectionTimeout(CONNECTION_TIMEOUT);
		request.setReadTimeout(DATA_TIMEOUT);
		
		InputStream is = request.executeStream();
		
		if(is==null){
			
			onImagesError(16, null);
			return;
			
		}
		
		
		try{
			
			
			byte[] buff = new byte[4];
			// Reads big-endian shorts from the 4-byte header buffer.
			ByteBuffer bb = ByteBuffer.wrap(buff);
			
			
			int index = 0;
			int total = imInfo.size();

			
			Field ref = null;
			Field ref2 = null;
			
			
			try{
				
				// Looked up by reflection; if lookup fails, the fields stay null, setInt throws,
				// and that exception is swallowed, so the image decodes without density scaling.
				ref = BitmapFactory.Options.class.getField("inTargetDensity");
				ref2 = BitmapFactory.Options.class.getField("inDensity");
				
			}catch(Exception e){}
			
			
			
			
			int imageDpi;
			int size;
			
			
			// Each image is a 4 byte header (density, data size) followed by the data
			while(true){
				
				// The stream ended on a header boundary; ending before total images is an error,
				// flag 32.
				if(!readBytes(is, buff, 4)){
					
					if(index<total){
						
						throw new Exception(EXCEPTION_IMAGES_NON_VALID_COUNT+total+", Read: "+index);
						
					}
					
					break;
					
				}
				
				imageDpi = bb.getShort(0);
				size = bb.getShort(2);
				
				// Treats size as unsigned: header bytes F0 90 00 00... give size -28672 + 65536 =
				// 36864, and 00 F0 gives density 240.
				if(size<0){
					size+=65536;
				}
				
				// Densities below 120 are rejected.
				if(imageDpi<120 || size<0){
					
					throw new Exception(EXCEPTION_IMAGES_NON_VALID_DATA+imageDpi+" "+size);
					
				}
				
				// A size of 0 still consumes an index slot, so that entry gets no image.
				if(size>0){
					
					byte[] data = new byte[size];
					
					if(!readBytes(is, data, size)){
						
						throw new Exception(EXCEPTION_IMAGES_MISSING);
						
					}
					
					Bitmap image = null;
					
					// The decoder scales from the image's density to this.dpi, for example 320 to
					// 240 gives 0.75 of the size.
					if(imageDpi!=this.dpi){
						
						BitmapFactory.Options opts = new BitmapFactory.Options();
						
						try{
							
							ref.setInt(opts, this.dpi);
							ref2.setInt(opts, imageDpi);
							
						}catch(Exception e){}
						
						image = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opts);
						
					}else{
						
						image = BitmapFactory.decodeByteArray(data, 0, size);
						
					}
					
					if(image!=null){
						
						// Images match packages by their position in imInfo.
						saveImage(imInfo.get(index), image);
						image.recycle();
						
					}
					
				}
				
				index++;
				
				// Stops after the expected count, so extra bytes in the stream are never read.
				if(index==total){
					
					break;
					
				}
				
			}
			
			
		}catch(Exception e){
			
			// Send error
			onImagesError(32, e);
			
			return;
			
		} finally {
			
			if(is!=null){
				
				try { is.close(); } catch (Exception e) {}
				
			}
			
			request.disconnect();
			
		}
		

		
		
		hn.removeMessages(MSG_BEGIN_LOADING_IMAGES);
		
		
		// Send finished
		sendMsgType(MSG_IMAGES_LOADED);
		
		
		
	}
	
	/**
	 * Loops because read may return fewer bytes than asked. It returns false on end of stream, and
	 * it returns true at once when size is 0.
	 */
	private boolean readBytes(InputStream is, byte[] buff, int size)throws IOException{
		
		int total = 0;
		int read = 0;
		
		while(true){
			
			read = is.read(buff, total, size-total);
			
			if(read<0){
				
				return false;
				
			}
			
			total += read;
			
			if(total==size){
				
				break;
				
			}
			
		}
		
		return true;
		
		
	}
	
	/**
	 * With cached entries present, a failed data request is not reported; the run continues with
	 * images from the cache.
	 */
	private void onDataError(final boolean isAuto, final int flag, final Exception exception){
		
		if(db!=null && db.entries.size()>0){
			
			initImagesRequest(isAuto, true);
			
		}else{
			
			// Send error
			Message msg = Message.obtain();
			msg.what = MSG_DATA_ERROR;
			msg.arg1 = flag;
			msg.obj = exception;
			hn.sendMessage(msg);
			
		}
		
	}
	
	/**
	 * Image error flags: 8 for a bad URL, 16 for no stream, 32 for bad data. Only the image step
	 * flags and inRequest are reset.
	 */
	private void onImagesError(final int flag, final Exception exception){
		
		// Send error
		Message msg = Message.obtain();
		msg.what = MSG_IMAGES_ERROR;
		msg.arg1 = flag;
		msg.obj = exception;
		hn.sendMessage(msg);
		
	}
	
	
	private void sendMsgType(int type){
		
		hn.sendEmptyMessage(type);
		
	}

	
	/**
	 * Runs the handler logic directly on the current thread, as used for replay.
	 */
	private void handleMessage(int type){
		
		handleMessage(type, 0, null);
		
	}
	
	/**
	 * Receives the message types posted through hn; arg1 carries an error flag and obj an
	 * exception or entry list.
	 */
	public void handleMessage(int type, int arg1, Object obj){
		
		switch(type){
		
			case MSG_BEGIN_LOADING_DATA:
				
				stepLoadingData = true;
				
				if(dataCB!=null){
					
					dataCB.onMABeginLoadingData(this);
					
				}
				
				break;
		
			case MSG_DATA_LOADED:
					
				stepDataLoaded = true;
				
				if(dataCB!=null){
					
					dataCB.onMADataLoaded(this, db.entries);
					
				}
				
				break;
				
			case MSG_BEGIN_LOADING_IMAGES:
				
				stepLoadingImages = true;
				
				if(dataCB!=null){
					
					dataCB.onMABeginLoadingImages(this);
					
				}
				
				break;
				
			case MSG_IMAGES_LOADED:
				
				stepImagesLoaded = true;
				
				if(dataCB!=null){
					
					dataCB.onMAImagesLoaded(this);
					
				}
				
				break;
				
			case MSG_DATA_ERROR:
				
				// A data error clears every step, so a later load() starts a fresh run.
				inRequest = false;
				stepLoadingData = false;
				stepDataLoaded = false;
				stepLoadingImages = false;
				stepImagesLoaded = false;
				
				if(dataCB!=null){
					
					dataCB.onMADataError(this, arg1, (Exception)obj);
					
				}
				
				break;
				
			case MSG_IMAGES_ERROR:

				inRequest = false;
				stepLoadingImages = false;
				stepImagesLoaded = false;
				
				if(dataCB!=null){
					
					dataCB.onMAImagesError(this, arg1, (Exception)obj);
					
				}
				
				break;
			
			case MSG_NEW_ENTRY:
				
				if(newEntryCB!=null){
					
					newEntryCB.onMAHasNewEntry(this, (ArrayList<MAEntry>)obj);
					
				}
			
				break;
				
			case MSG_AUTO_DISALLOWED:
				
				// Ends the automatic run; if load() asked for images meanwhile, a new run
				// downloads them without checking the network type.
				inRequest = false;
				
				if(forceImages){
					
					initDataRequest(false, false);
					
				}
				
				break;
				
		}
		
		
	}
	
	
	/**
	 * Names come from the server, so a file whose canonical path lies outside the cache directory
	 * is not deleted.
	 */
	private void deleteImage(Context ctx, String pack){
		
		File f = getImageFile(ctx, pack);
		
		if(isInCacheDir(ctx, f)){
			
			f.delete();
			
		}
		
	}
	
	private void saveImage(String pack, Bitmap image){
		
		// Get context
		final Context ctx = this.context;
		
		if(ctx==null){
			
			return;
			
		}
		
		FileOutputStream fos = null;
		
		try {
			
			fos = openCacheOutput(ctx, getImageFileName(pack));
			
			// Saved as PNG whatever the original format; quality 100 is ignored for PNG.
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			
		} catch (Exception e) {
		} finally {
			
			if(fos!=null){
				
				try { fos.close(); } catch (Exception e) {}
				
			}
			
		}
		
		
	}
	
	
	/**
	 * Keys "o", "u" and "t" are required; a missing one throws JSONException, handled as flag 56.
	 */
	private void setEntryData(MAEntry entry, JSONObject itm)throws JSONException{
		
		entry.order = itm.getInt("o");
		entry.modified = itm.getLong("u");
		entry.title = itm.getString("t");
		// Paid is marked only by the presence of "j", not its value.
		entry.isPaid = itm.has("j");
		
		
		// The market id defaults to the package, and the web id defaults to the market id.
		if(itm.has("w")){

			entry.marketId = itm.getString("w");
			
		}else{
			
			entry.marketId = entry.pack;
			
		}
		
		
		if(itm.has("v")){
			
			entry.marketWebId = itm.getString("v");
			
		}else{
			
			entry.marketWebId = entry.marketId;
			
		}
		
		if(itm.has("s")){
			
			entry.desc = itm.getString("s");
			
		}else{
			
			entry.desc = "";
			
		}
		
		
		if(itm.has("h")){
			
			entry.category = itm.getInt("h");
			
		}else{
			
			entry.category = 1;
			
		}
		
	}

	/**
	 * Fills empty segments from this app's package at the same position; empty segments beyond its
	 * length stay empty.
	 */
	private String uncompressPackage(String[] known, String pack){
		
		String[] current = pack.split("\\.", -1);
		
		int len = known.length<current.length?known.length:current.length;
		
		for(int i=0;i<len;i++){
			
			if(current[i].equals("")){
				
				current[i] = known[i];
				
			}
			
		}
		
		return joinString(current, ".");
		
	}
	
	/**
	 * Segments that match this app's package at the same position become empty, e.g. with
	 * "com.lanrano.x", "com.lanrano.y" becomes "..y". The dots are kept so uncompressPackage can
	 * restore each position.
	 */
	private String compressPackage(String[] known, String pack){
		
		String[] current = pack.split("\\.", -1);
		
		
		int len = known.length<current.length?known.length:current.length;
		
		for(int i=0;i<len;i++){
			
			if(known[i].equals(current[i])){
				
				current[i] = null;
				
			}
			
		}
		
		return joinString(current, ".");
		
	}
	
	private String joinString(String[] data, String delim){
		
		int count = data.length;
		StringBuilder sb = new StringBuilder();
		
		for(int i=0;i<count;i++){
			
			// A null segment adds nothing, but its delimiter is still written, so {null,null,"y"}
			// becomes "..y".
			if(data[i]!=null){
				
				sb.append(data[i]);
				
			}
			
			if(i<count-1){
				
				sb.append(delim);
				
			}
			
		}
		
		return sb.toString();
		
	}
	
	/**
	 * Sorts the params with CustomComparator, concatenates only their values, appends the
	 * constant, and adds characters 8 to 10 of the digest as "d".
	 */
	private void digestParams(SimpleHttpParams params){
		
		ArrayList<String[]> p = params.getParams();
		
		Collections.sort(p, new CustomComparator());
		
		StringBuilder sb = new StringBuilder();
		
		for(String[] t : p){
			
			sb.append(t[1]);
			
		}
		
		sb.append("SIGNATURE_SALT_PLACEHOLDER");
		
		String signature = MD5.digest(sb.toString());
		signature = signature.substring(8, 11);
		
		// Added after hashing, so "d" is not part of its own input.
		params.addParam("d", signature);
		
		
	}
	
	/**
	 * The language must match. The country counts only for CN and TW, for example zh-CN against a
	 * stored zh-TW is a mismatch.
	 */
	private boolean languageMismatch(DB db){
		
		// Check for language mismatch
		Locale loc = Locale.getDefault();
		
		boolean bad = false;
		
		if(db.lang==null || !db.lang.equals(loc.getLanguage())){
			
			bad = true;
			
		}else{
			
			String cap = loc.getCountry();
			
			if(cap.equals("CN") || cap.equals("TW")){
				
				if(db.country==null || !db.country.equals(cap)){
					
					bad = true;
					
				}
				
			}
			
		}
		
		return bad;
		
	}
	
	/**
	 * Stores the locale in db when db is given, and adds request params when p is given; English
	 * adds no param.
	 */
	private void setLanguageAndCountry(DB db, SimpleHttpParams p){
		
		Locale loc = Locale.getDefault();
		
		String lang = loc.getLanguage();
		String cap = loc.getCountry();

		
		if(db!=null){
			
			db.lang = lang;
			db.country = cap;
			
		}
		
		
		if(p!=null){
			
			if(lang.equals("en")){
				
				return;
				
			}
			
			// For CN and TW the country is sent instead of the language.
			if(cap.equals("CN") || cap.equals("TW")){
				
				p.addParam("c", cap);
				
			}else{
			
				p.addParam("l", lang);
				
			}
			
		}
		
	}
	
	
	/**
	 * Any read or cast failure yields an empty DB, whose changes value differs from the built one,
	 * so a request follows.
	 */
	private DB loadDB(Context ctx){
		
		ObjectInputStream ois = null;
		DB db = null;
		
		try{
			
			if(ctx==null){

				throw new Exception("Passed context is null");
				
			}
			
			ois = new ObjectInputStream(openCacheInput(ctx, getDBName()));
			db = (DB)ois.readObject();
			
		}catch(Exception e){
		} finally {
			
			if(ois!=null){
				
				try { ois.close(); } catch (Exception e) {}
				
			}
			
		}
		
		if(db==null){
			
			db = new DB();
			db.entries = new ArrayList<MAEntry>();
			db.changes = "";
			
		}else{
			
			if(db.changes==null){
				
				db.changes = "";
				
			}
			
		}
		
		
		return db;
		
		
	}


	/**
	 * Writes on a separate thread, so the caller does not wait for the file; write failures are
	 * ignored.
	 */
	public void commit(final Context ctx, final DB db){
		
		(new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				ObjectOutputStream oos = null;
				
				try {
					
					oos = new ObjectOutputStream(openCacheOutput(ctx, getDBName()));
					oos.writeObject(db);
					
				}catch(Exception e){
				} finally {
					
					if(oos!=null){
						
						try { oos.close(); } catch (Exception e) {}
						
					}
					
				}
				
			}
		})).start();
		
	}
	
	private void saveNewEntries(final Context ctx, final HashMap<String, Integer> list){
		
		(new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				ObjectOutputStream oos = null;
				
				try {
					
					// Uses the same name as the cache DB, but in the app's private files directory
					// via openFileOutput, so the two files are separate.
					oos = new ObjectOutputStream(ctx.openFileOutput(getDBName(), Context.MODE_PRIVATE));
					oos.writeObject(list);
					
				}catch(Exception e){
				} finally {
					
					if(oos!=null){
						
						try { oos.close(); } catch (Exception e) {}
						
					}
					
				}
				
			}
		})).start();
		
	}
	
	/**
	 * Returns an empty map when the file is absent or unreadable.
	 */
	private HashMap<String, Integer> getNewEntries(Context ctx){
		
		HashMap<String, Integer> db;
		ObjectInputStream ois = null;
		db = null;

		
		try{

			
			ois = new ObjectInputStream(ctx.openFileInput(getDBName()));
			db = (HashMap<String, Integer>)ois.readObject();

			
		}catch(Exception e){
		} finally {
			
			if(ois!=null){
				
				try { ois.close(); } catch (Exception e) {}
				
			}
			
		}
		
		if(db==null){
			
			db = new HashMap<String, Integer>();
			
		}
		
		return db;
		
	}

	
	
	/**
	 * Example: type 3 gives "__more_apps_3", so each type keeps its own cache.
	 */
	private String getDBName(){
		
		
		return DB_NAME+"_"+type;
		
		
	}
	
	private String getImageFileName(String pack){
		
		return "ma_"+pack;
		
	}
	
	private File getImageFile(Context ctx, String pack){
		
		return new File(ctx.getCacheDir(), getImageFileName(pack));
		
	}
	
	
	private boolean isInCacheDir(Context ctx, File f){
		
		try {
			
			String base = ctx.getCacheDir().getCanonicalPath();
			// Adds the trailing separator so a sibling directory such as "cache2" and the cache
			// directory itself do not match.
			return f.getCanonicalPath().startsWith(base.endsWith(File.separator)?base:base+File.separator);
			
		} catch (IOException e) {
			
			return false;
			
		}
		
	}
	
	/**
	 * Refuses names that resolve outside the cache directory by throwing FileNotFoundException.
	 */
	private FileOutputStream openCacheOutput(Context ctx, String name)throws FileNotFoundException{
		
		File f = new File(ctx.getCacheDir(), name);
		
		if(!isInCacheDir(ctx, f)){
			
			throw new FileNotFoundException(name);
			
		}

		return new FileOutputStream(f);
		
	}
	
	private FileInputStream openCacheInput(Context ctx, String name)throws FileNotFoundException{
		
		File f = new File(ctx.getCacheDir(), name);
		
		if(!isInCacheDir(ctx, f)){
			
			throw new FileNotFoundException(name);
			
		}

		return new FileInputStream(f);
		
	}
	

	
	
	
	private int getOSVersion(){
		
		if(osVer>0){
			
			return osVer;
			
		}
		
		try {
			
			// Read by reflection; if that fails, 3 is used.
			Field ref = Build.VERSION.class.getDeclaredField("SDK_INT");
			osVer = ref.getInt(null);
			
		} catch (Exception e) {
			
			osVer = 3;
			
		}
		
		return osVer;
		
	}
	
	private String getManufacturer(){
		
		if(manufacturer!=null){
			
			// return
			return manufacturer;
			
		}
		
		try {
			
			Field ref = Build.class.getField("MANUFACTURER");
			manufacturer = (String)ref.get(null);
			
		} catch (Exception e) {
			
			manufacturer = "";
			
		}
		
		return manufacturer;
		
		
	}
	
	private int getVersionCode(Context ctx){
		
		if(versionCode>-1){
			
			return versionCode;
			
		}
		
		PackageManager pm = ctx.getPackageManager();
		
		// Set before the lookup, so a failure leaves 0 and the lookup is not retried.
		versionCode = 0;
		
		try {
			
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = info.versionCode;
			
		} catch (Exception e) {}
		
		
		return versionCode;
		
	}
	
	private boolean hasUnlimitedData(){
		
		final Context ctx = this.context;
		
		if(ctx==null){
			
			return false;
			
		}
		
		boolean allowed = false;
		
		
		ConnectivityManager ref = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		try{
			
			NetworkInfo info = ref.getActiveNetworkInfo();
			
			if(info!=null){
				
				final int type = info.getType();
				
				// Only Wi-Fi and Ethernet count; no active network, or any exception, gives false.
				if(type==ConnectivityManager.TYPE_WIFI || type==ConnectivityManager.TYPE_ETHERNET){
					
					allowed = true;
					
				}
				
			}
			
		}catch(Exception e){}
		
		
		
		
		return allowed;
		
	}
	
}
