/*
 * Supplies the host and port the app connects to: getServerUrl returns the phone server address
 * constant.
 */
package application;

import android.os.Build;

public class Deploy {

	private final static String _SIMULATOR_SERVER_URL = "live.transit-server.example:8080";
	private final static String _PHONE_SERVER_URL = "live.transit-server.example:8080";

	public static String getServerUrl () {
		Boolean isEmulator = Build.HARDWARE.contains("goldfish");

		if (isEmulator) {
		} else {
		}
		return _PHONE_SERVER_URL;			
	}
}
