/*
 * Hands out one lazily created, file-backed cache store per cached type (configuration, a Long
 * value and a user), held in static fields so every caller in the process shares the same
 * instance. The Context only matters on the first call for each store, because later calls return
 * the existing instance whatever context they pass.
 */
package com.gi.cloud2do.database;

import android.content.Context;

import com.gi.cloud2do.dataaccess.cache.CacheObjectFileStoreImpl;
import com.gi.cloud2do.model.Configuration;
import com.gi.cloud2do.model.User;

public class CacheManager {
	private static CacheObjectFileStoreImpl<Configuration> configurationCache=null;
	private static CacheObjectFileStoreImpl<Long> apiKeyUser=null;
	private static CacheObjectFileStoreImpl<User> userCache=null;
	public static CacheObjectFileStoreImpl<Configuration> getConfigurationHelper(Context context) { 
		if (configurationCache == null) {
			configurationCache = new CacheObjectFileStoreImpl<Configuration>(context);
		}
		return configurationCache;
	}
	
	public static CacheObjectFileStoreImpl<Long> getUserApiCacheHelper(Context context) { 
		if (apiKeyUser == null) {
			apiKeyUser = new CacheObjectFileStoreImpl<Long>(context);
		}
		return apiKeyUser;
	}
	
	public static CacheObjectFileStoreImpl<User> getUserCacheHelper(Context context) { 
		if (userCache == null) {
			 userCache= new CacheObjectFileStoreImpl<User>(context);
		}
		return  userCache;
	}
}
