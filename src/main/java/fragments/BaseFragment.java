package fragments;

import android.support.v4.app.Fragment;

import com.drarotra.activity.BaseActivity;

/**
 * Base of the app's fragments; fetchAndShowData reloads what a fragment shows, and does nothing
 * for fragments that load nothing.
 */
public class BaseFragment extends Fragment {

	/**
	 * Throws ClassCastException in an activity that is not a BaseActivity, and returns null while
	 * detached.
	 */
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	public void fetchAndShowData() {
	}
}
