/*
 * Shows the six tutorial images as swipeable pages in a ViewPager, opened from the settings list.
 * onCreateView inflates the layout, checks that the pager exists and hands the image array to an
 * ImagePagerAdapter.
 */
package com.obvelix.codigoinfarto.ui.Configuracion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import app.quiz.HtmlText;

import base.HostActivity;

import com.obvelix.codigoinfarto.R;

import androidx.viewbinding.ViewBindings;

/**
 * A simple {@link Fragment} subclass.
 */
public class ViewPagerTutorialFragment extends Fragment {


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public View rootView;
    public ViewPager pager;
    /**
     * Drawable ids in the order they are passed to the adapter; the same six are used by the
     * introduction tutorial.
     */
    public int[] tutorialImages = {
            R.drawable.img_tut1, R.drawable.img_tut2
            , R.drawable.img_tut3, R.drawable.img_tut4
            , R.drawable.img_tut5, R.drawable.img_tut6
    };

    public ViewPagerTutorialFragment() {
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
        HtmlText.setHtmlText("<font color=\"#FF0000\">Configuración</font>", ((HostActivity) requireActivity()).getSupportActionBar(), false);// Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_view_pager_tutorial, container, false);

        ViewPager tutorialPager = ViewBindings.findChildViewById(view, R.id.pagerturorial);
        // Throws with the name of the missing id when the layout has no pager, so a broken layout
        // fails here rather than later at setAdapter.
        if(tutorialPager == null){
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.pagerturorial));
        }

        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        this.rootView = (FrameLayout) view;
        pager = rootView.findViewById(R.id.pagerturorial);

        // The image array is handed over together with the int 0.
        ImagePagerAdapter imageAdapter = new ImagePagerAdapter(getActivity(), tutorialImages, 0);
        pager.setAdapter(imageAdapter);
        return rootView;
    }
}
