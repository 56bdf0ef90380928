/*
 * Shows twelve educational slide images in a swipeable pager and, when the voice-assistance
 * preference allows it, plays the audio clip that matches the slide on screen. Slide images and
 * audio clips are parallel arrays, so page position n shows slideImages[n] and plays
 * slideAudio[n]. A page-change listener swaps in a new MediaPlayer on each swipe, and
 * onDestroyView stops and releases whatever player is current. If voice is off, no listener is
 * added and no player is ever created.
 */
package com.obvelix.codigoinfarto.ui.Educacion;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import com.obvelix.codigoinfarto.R;
import base.HostActivity;
import app.quiz.HtmlText;
import androidx.viewbinding.ViewBindings;

public class EducacionFragment extends Fragment {

    public ViewPager viewPager;
    public View rootView;

    public MediaPlayer mediaPlayer;

    /**
     * Must stay the same length and order as slideAudio, because the pager position indexes both
     * arrays.
     */
    public int[] slideImages = {
            R.drawable.slide1,
            R.drawable.slide2,
            R.drawable.slide3,
            R.drawable.slide4,
            R.drawable.slide5,
            R.drawable.slide6,
            R.drawable.slide7,
            R.drawable.slide8,
            R.drawable.slide9,
            R.drawable.slide10,
            R.drawable.slide11,
            R.drawable.slide12
    };

    public int[] slideAudio = {
            R.raw.slide1,
            R.raw.slide2,
            R.raw.slide3,
            R.raw.slide4,
            R.raw.slide5,
            R.raw.slide6,
            R.raw.slide7,
            R.raw.slide8,
            R.raw.slide9,
            R.raw.slide10,
            R.raw.slide11,
            R.raw.slide12
    };

    /**
     * Starts true and is overwritten from stored preferences in onCreateView; it stays true if
     * reading them fails.
     */
    public boolean voiceEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HtmlText.setHtmlText("<font color=\"#FF0000\">Educación</font>", ((HostActivity) requireActivity()).getSupportActionBar(), false);

        View inflatedView = inflater.inflate(R.layout.fragment_educacion, container, false);

        // Fails fast with the missing view's resource name if the layout has no pager, before any
        // preference or adapter work.
        ViewPager view = ViewBindings.findChildViewById(inflatedView, R.id.pagerturorialEdu);
        if (view == null) {
            String resourceName = inflatedView.getResources().getResourceName(R.id.pagerturorialEdu);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.rootView = (FrameLayout) inflatedView;

        // Any exception here is swallowed, so voiceEnabled keeps its current value, which is true
        // on first creation, and audio stays on.
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            voiceEnabled = prefs.getBoolean("asistenciaVoz", true);
        } catch (Exception ex) {
            //do nothing
        }

        viewPager = this.rootView.findViewById(R.id.pagerturorialEdu);
        ImagePagerAdapter imageAdapter = new ImagePagerAdapter(getContext(), slideImages, 1);
        viewPager.setAdapter(imageAdapter);

        // With voice off, mediaPlayer stays null, so onDestroyView has nothing to release.
        if (voiceEnabled) {
            ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The previous clip is reset and released before the next is created, so only
                    // one clip plays at a time; e.g. swiping to position 2 drops the current
                    // player and starts R.raw.slide3.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getActivity(), slideAudio[position]);
                    mediaPlayer.start();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            // register the listener in the pager's listener list
            viewPager.addOnPageChangeListener(pageListener);
            // The listener only reacts to page changes, so the clip for the first page shown is
            // started here directly.
            mediaPlayer = MediaPlayer.create(getActivity(), slideAudio[0]);
            mediaPlayer.start();
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops, resets and releases the player, then clears the field, so no audio keeps playing
        // once the view is gone and a new view starts from null.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
