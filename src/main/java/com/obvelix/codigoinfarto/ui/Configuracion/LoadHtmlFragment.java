/*
 * Shows one bundled HTML page in a WebView under the Educación title, chosen by the integer
 * argument optionSelected. The option is read in onCreate and again in onCreateView, with 0 as the
 * default. The switch then turns it into an android_asset file URL before the page loads.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.quiz.HtmlText;

import base.HostActivity;

import com.obvelix.codigoinfarto.R;

import androidx.viewbinding.ViewBindings;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoadHtmlFragment extends Fragment {



    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "optionSelected";

    /**
     * Index of the page to show, from 0 to 7, set from the fragment arguments.
     */
    public int selectedOption;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedOption = getArguments().getInt(ARG_PARAM1,0);
        }
    }


    public LoadHtmlFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read again so the value is current each time the view is rebuilt; with no arguments, the
        // value from onCreate, or 0, stays.
        if (getArguments() != null) {
            selectedOption = getArguments().getInt(ARG_PARAM1,0);
        }

        HtmlText.setHtmlText("<font color=\"#FF0000\">Educaci\u00f3n</font>", ((HostActivity) requireActivity()).getSupportActionBar(), false);// Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_load_html, container, false);

        WebView web = ViewBindings.findChildViewById(v, R.id.webview);
        if(web == null){
            throw new NullPointerException("Missing required view with ID: " + v.getResources().getResourceName(R.id.webview));
        }

        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        this.rootView = (FrameLayout) v;
        String url = "";
        switch (selectedOption){

            case 0:url = "file:///android_asset/about.html";
                break;
            case 1:  url = "file:///android_asset/segundos.html";
                break;
            case 2:  url = "file:///android_asset/prevenirlo.html";
                break;
            case 3:  url = "file:///android_asset/emergencia.html";
                break;
            case 4:  url = "file:///android_asset/misdatos.html";
                break;
            case 5:  url = "file:///android_asset/expediente.html";
                break;
            case 6:  url = "file:///android_asset/reaccione.html";
                break;
            case 7:  url = "file:///android_asset/info.html";
                break;
        }
        WebView myWebView = rootView.findViewById(R.id.webview);
        if (myWebView != null) {
            myWebView.loadUrl(url);
        }else{
            Log.d(LoadHtmlFragment.class.getName(),"No se encontro el WebVIew");

        }
        return rootView;
    }
}
