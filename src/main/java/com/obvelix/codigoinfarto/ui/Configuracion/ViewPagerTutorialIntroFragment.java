/*
 * Shows the introduction tutorial, the same six images in a ViewPager, and on Android 6.0 and
 * above asks for location, phone and storage permissions when any of them is missing. The request
 * goes through the host activity with request code 1, so any result callback arrives there and not
 * here. Each time the fragment pauses, it stores firstTime as 0 in the MyPrefsFile preferences.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import app.quiz.HtmlText;

import base.HostActivity;

import com.obvelix.codigoinfarto.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class ViewPagerTutorialIntroFragment extends Fragment {


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public View rootView;
    /**
     * Request code sent with the permission request so its result can be told apart in the
     * activity.
     */
    public int permissionRequestCode = 1;
    public ViewPager pager;
    public int[] tutorialImages = {
            R.drawable.img_tut1, R.drawable.img_tut2
            , R.drawable.img_tut3, R.drawable.img_tut4
            , R.drawable.img_tut5, R.drawable.img_tut6
    };

    public ViewPagerTutorialIntroFragment() {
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
        HtmlText.setHtmlText("<font color=\"#FF0000\">Código Infarto - Introducción</font>", ((HostActivity) requireActivity()).getSupportActionBar(), false);// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_pager_tutorial_intro, container, false);
        ViewPager tutorialPager = ViewBindings.findChildViewById(view, R.id.pagerturorial);
        if(tutorialPager == null){
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.pagerturorial));
        }
        this.rootView = (FrameLayout) view;

        // Runtime permission requests exist only from API 23; below that, permissions are granted
        // at install, so the check is skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The request is made when any of the four checks reports not granted, so each missing
            // permission is asked for.
            if (
                    ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // Five permissions are listed, one more than the four checked, so
                // READ_EXTERNAL_STORAGE is asked for along with them but never decides whether to
                // ask.
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                }, permissionRequestCode);
            }
        }
        // Pager setup runs whether or not the permissions are granted, because the request does
        // not block this method.
        pager = rootView.findViewById(R.id.pagerturorial);

        ImagePagerAdapter imageAdapter = new ImagePagerAdapter(getActivity(), tutorialImages,0);
        pager.setAdapter(imageAdapter);
        return rootView;
    }
    @Override
    public void onPause(){
        super.onPause();
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        SharedPreferences sp = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("firstTime",0);
        // commit writes synchronously before onPause returns, and it runs on every pause, not only
        // the first.
        e.commit();
    }

}
