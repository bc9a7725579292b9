/*
 * Writes three fixed push-service version entries into a caller's parameter map and does nothing
 * when the map is null.
 */
package com.bokecc.sdk.mobile.push.tools;

import java.util.Map;

public class VersionReportHelper {
	
	public static void appendPushVersionInfo(Map<String,String> params){
		if(params==null){
			return;
		}
		params.put("service", "1");
		params.put("client", "2");
		params.put("version", "2.0.1");
	}
}
