/*
 * Shows the privacy policy web page in a WebView, with a blocking progress dialog while each page
 * loads. A custom WebViewClient shows the dialog when each page starts and dismisses it when the
 * page finishes. The same client hands tel: and mailto: links to an outside app and loads http and
 * https links in the same view. The dialog is created in onCreateView and dismissed again in
 * onDestroyView, so onDestroyView relies on onCreateView having run.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.quiz.HtmlText;

import base.HostActivity;

import com.obvelix.codigoinfarto.R;

import androidx.viewbinding.ViewBindings;

/**
 * A simple {@link Fragment} subclass.
 */
public class PoliticaPrivacidadFragment extends Fragment {


    /**
     * Set in onCreateView; the client below loads followed links back into this view.
     */
    public WebView webView;
    public View rootView;
    public ProgressDialog progressDialog;



    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public PoliticaPrivacidadFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        HtmlText.setHtmlText("<font color=\"#FF0000\">Politica de Privacidad</font>", ((HostActivity) requireActivity()).getSupportActionBar(), false);// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_politica_privacidad, container, false);
        WebView web = ViewBindings.findChildViewById(view, R.id.webview);
        if(web == null){
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.webview));
        }
        this.rootView = (FrameLayout) view;
        // The same view that was just checked, now kept in the field for the settings calls and
        // the client.
        webView = rootView.findViewById(R.id.webview);
        // One dialog per created view. It is shown on every page start and dismissed on page
        // finish, or when the view goes. It is not cancelable, so the user waits for each page to
        // finish.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setTitle(getActivity().getString(R.string.app_name));
        progressDialog.setMessage("Cargando...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);


        WebSettings webSettings = webView.getSettings();
        // JavaScript is on and may open windows without a user gesture, while file access is
        // turned off so pages in this view cannot load file: URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());


        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both schemes become an ACTION_VIEW intent, so an outside app such as the dialer
                // or the mail app opens them instead of the WebView.
                if (url.startsWith("tel:") ||
                        url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // With no installed app for the scheme, the link does nothing.
                    try {
                        PoliticaPrivacidadFragment.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    // Web links load in this same view and fire onPageStarted again, so the dialog
                    // comes back for each page.
                    if (url.startsWith("http:") ||
                            url.startsWith("https:")) {
                        view.loadUrl(url);

                    }
                }
                // Returning true for every URL means the WebView never follows a link by itself,
                // and links with any other scheme are dropped.
                return true;
            }

        });

        webView.loadUrl("https://privacy.example/politica-de-privacidad/");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from staying on screen after the view is gone, for
        // example when the user navigates away before a page finishes.
        progressDialog.dismiss();
    }
}
