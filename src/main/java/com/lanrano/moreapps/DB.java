package com.lanrano.moreapps;

import java.io.Serializable;
import java.util.ArrayList;

class DB implements Serializable
{
	/**
	 * Must stay fixed: cached files written by CacheWriter are read back with ObjectInputStream,
	 * and a different value makes them fail to load.
	 */
	private static final long serialVersionUID = 4654123379239277225L;


	public DB()
	{}


	/**
	 * last check date for checking for updates(in milliseconds)
	 */
	public long checked;
	/**
	 * this is parsed from the server's response. it's how frequently
	 * the cache must be updated.
	 */
	public long checkInterval;
	/**
	 * on what language the cache was generated
	 */
	public String lang;
	/**
	 * on what country the cache was generated.
	 * this is used only for Chinese(TW & CN) language rendering.
	 */
	public String country;

	/**
	 * Use this to check if changes are needed at the call time
	 */
	public String changes;

	/**
	 * list of ma entries
	 */
	public ArrayList<MAEntry> entries;
}
