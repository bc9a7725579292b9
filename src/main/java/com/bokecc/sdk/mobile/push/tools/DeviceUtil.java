/*
 * Checks the running device by comparing android.os.Build.MODEL with a fixed model string, one
 * equality test per method.
 */
package com.bokecc.sdk.mobile.push.tools;

public class DeviceUtil {
	
	public static boolean isCompatibleSkinBlur(){
		return !"HM NOTE 1LTE".equals(android.os.Build.MODEL);
	}
	
	public static boolean isLenovoTB3X70FPad(){
		if("Lenovo TB3-X70F".equals(android.os.Build.MODEL)){
			return true;
		}else{
			return false;
		}
	}
	
}
