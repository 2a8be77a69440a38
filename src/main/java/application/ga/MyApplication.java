package application.ga;

import android.app.Application;
import android.util.Log;

/**
 * The application. Stand-in for the analytics service, which can't be had here: each event and
 * screen view is written to the log instead of being sent.
 */
public class MyApplication extends Application {

	/**
	 * Log tag of every screen view and event line.
	 */
	public static final String TAG = "Analytics";

	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here, so getInstance returns null until the system has created the application.
		instance = this;
	}

	public static synchronized MyApplication getInstance() {
		return instance;
	}

	public void trackScreenView(String screenName) {
		Log.i(TAG, "screen: " + screenName);
	}

	public void trackEvent(String category, String action) {
		Log.i(TAG, "event: " + category + " / " + action);
	}
}
