/*
 * Shows the FAQ text in a WebView. It fetches the faq resource with QUERY_ALL, decodes the first
 * record's description from Base64 as UTF-8, and loads it as styled HTML. The inflated view is
 * kept and reused, but a fresh request is sent on every onCreateView.
 */
package fragments;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import application.callback.GetC4tCallback;
import application.ga.MyApplication;
import application.handler.ServerRequestHandler;
import application.handler.Util;
import application.resource.BaseResource;
import application.resource.C4tRecord;

import com.drarotra.activity.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FAQFragment extends BaseFragment {

	View view;

	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reusing the earlier view keeps the same WebView. A later reply then loads into the page
		// that is actually shown.
		if(view==null){
			view = inflater.inflate(R.layout.fragment_faq, container, false);
		}
		
		getBaseActivity().setTitle("FAQ");
		
		webView = (WebView) view.findViewById(R.id.faq);
		
		// The request goes out each time the view is created, even when the view was reused.
		fetchAndShowData();
			
	return view;
	}
	
	@Override
	public void fetchAndShowData() {

		ServerRequestHandler serverRequestHandler = new ServerRequestHandler(
				getBaseActivity(), false);
		serverRequestHandler.setResource("faq");
		serverRequestHandler.setQueryId("QUERY_ALL");
		serverRequestHandler.setParamArgs("");
		serverRequestHandler.getDataRequest(new C4tRecord(),
				new GetC4tCallback() {

					@Override
					public void success(List<BaseResource> records) {

						// A reply that arrives after the fragment has left its activity is dropped.
						if (getBaseActivity() == null) {
							return;
						} else {
							// An empty reply leaves the WebView as it was. When there are several
							// records, only the first is shown.
							if (records.size() != 0) {
								C4tRecord faq = (C4tRecord) records.get(0);

								String description = null;
								// The description arrives Base64-encoded. It is decoded to bytes
								// with the default flags and then turned into a UTF-8 string.
								byte[] data = Base64.decode(faq.getDescription(), Base64.DEFAULT);
								try {
									description = new String(data, "UTF-8");

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// The text is wrapped in a div that sets line height and color.
								// The MIME type carries the UTF-8 charset, which is why the
								// encoding argument is null.
								webView.loadData(
										"<div style=\"line-height:25px; color:#4e5f6f; align: justify\">"
												+ description + "</div>",
										"text/html;charset=UTF-8", null);
							}
						}
					}

					@Override
					public void error(String errorMsg) {
						// A failed request only shows the server's message. The WebView keeps
						// whatever it showed before.
						Util.showAlertDialog(getBaseActivity(), errorMsg,
								"Message");
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreenView("Menu-FAQ");
	}

}
