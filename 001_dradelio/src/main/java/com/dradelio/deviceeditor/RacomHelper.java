package com.dradelio.deviceeditor;

import com.dradelio.raapi.RacomInterface;

import org.openide.util.Lookup;

/**
 * Caches the <code>RacomInterface</code> found in the default lookup.
 */
public class RacomHelper {
	private static RacomInterface cache=null;
	
	/**
	 * @return A handle to the installed Racom Interface.
	 */
	public static RacomInterface get(){
		// A null lookup result is not cached, so the lookup is retried on later calls. Callers
		// must allow for null.
		if (cache ==null){
		 cache = Lookup.getDefault().lookup(RacomInterface.class);
		}
		return cache;
	}
}
