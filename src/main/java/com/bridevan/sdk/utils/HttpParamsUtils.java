/*
 * Turns a string map into a UTF-8 form-encoded query string, and adds the SDK version to a
 * parameter map under fd_version. Both methods log through FDSDK when the map is null.
 */
package com.bridevan.sdk.utils;

import com.bridevan.sdk.FDSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpParamsUtils {
	
	/**
	 * Returns null for a null map. Otherwise each entry becomes key=value, encoded and joined with
	 * & in the map's iteration order; for example {a: "1 2"} gives a=1+2.
	 */
	public static String formatUrlParams(Map<String, String> params)
	{
		String formatted = null;
		
		if(params == null)
		{
			FDSDK.eLog("FDSDK", "params is null");
		}
		else
		{
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if(params != null) {
				System.out.println("params值:" + params);
				Iterator<String> iter = params.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					String val = params.get(key);
					pairs.add(new BasicNameValuePair(key, val));
				}
			}
			formatted = URLEncodedUtils.format(pairs, "UTF-8");
			FDSDK.log("formatUrlParams", formatted);
		}
		
		return formatted;
	}

	public static void getFDSDKVersionParms(Map<String, String> params)
	{
		if(params == null)
		{
			FDSDK.eLog("getFDSDKVersionParms", "params is null");
		}
		else
		{
			// An existing fd_version is kept, so the caller's value wins.
			if(params.containsKey("fd_version"))
			{
				FDSDK.eLog("getFDSDKVersionParms", "参数已经有fd_version了");
			}
			else
			{
				params.put("fd_version", FDSDK.getInstance().getFDSDKVersion());
				formatUrlParams(params);
			}
		}
	}
}
