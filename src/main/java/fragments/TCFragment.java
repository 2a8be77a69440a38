/*
 * Fetches terms-and-conditions text from the server and shows it in a WebView. onCreateView
 * inflates the layout once, finds the WebView and calls fetchAndShowData. That method requests the
 * "tc" resource with query QUERY_ALL, decodes the first returned record's Base64 description as
 * UTF-8 and loads it as HTML inside a styled div. A failed request shows its message in an alert
 * dialog.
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

public class TCFragment extends BaseFragment {

    View view;

    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null)
            view = inflater.inflate(R.layout.fragment_termsandcond, container, false);

        getBaseActivity().setTitle("Terms & Conditions");

        webView = (WebView) view.findViewById(R.id.tc);

        // The fetch starts on every onCreateView, even when the cached view is reused, so the text
        // is requested again each time the view is recreated.
        fetchAndShowData();

        return view;
    }

    @Override
    public void fetchAndShowData() {

        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), false);
        requestHandler.setResource("tc");
        requestHandler.setQueryId("QUERY_ALL");
        requestHandler.setParamArgs("");

        requestHandler.getDataRequest(new C4tRecord(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> c4tRecords) {

                // The response can arrive after the fragment has lost its activity; returning here
                // keeps the WebView and dialogs from being touched then.
                if (getBaseActivity() == null) {
                    return;
                }

                // An empty result leaves the WebView as it was; when several records arrive, only
                // the first is used.
                if (c4tRecords.size() == 0) {
                    return;
                }

				/* got data */
                C4tRecord tc = (C4tRecord) c4tRecords.get(0);

                // The description arrives Base64-encoded, and its decoded bytes are read as UTF-8
                // text below.
                byte[] description = Base64.decode(tc.getDescription(), Base64.DEFAULT);

                String text = null;
                try {
                    text = new String(description, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The decoded text goes in as HTML inside a div with a fixed line height and
                // colour, and the mime type carries the UTF-8 charset.
                webView.loadData("<div style=\"line-height:25px; color:#4e5f6f; align: justify\">" + text + "</div>", "text/html;charset=UTF-8", null);
            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getBaseActivity(), errorMsg, "Message");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //Ga tracking
        MyApplication.getInstance().trackScreenView("Menu-Terms & Cond");
    }
}
