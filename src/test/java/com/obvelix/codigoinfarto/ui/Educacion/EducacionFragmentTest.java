/*
 * Checks the education tab's twelve-slide pager. Each slide shown starts its own narration clip
 * from raw resources, and the previous player is released. Leaving the tab releases the current
 * player and clears the field. With the asistenciaVoz preference false, turning pages creates no
 * player.
 */
package com.obvelix.codigoinfarto.ui.Educacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import androidx.viewpager.widget.ViewPager;

import com.obvelix.codigoinfarto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import base.HostActivity;
import base.TestApp;

@RunWith(RobolectricTestRunner.class)
public class EducacionFragmentTest {

    @Test
    public void theSlidesAreNarratedPageByPageAndReleasedOnLeaving() {
        HostActivity activity = TestApp.start(false);
        EducacionFragment educacion = (EducacionFragment) TestApp.tab(activity, R.id.educacionFragment);
        ViewPager pager = activity.findViewById(R.id.pagerturorialEdu);
        assertEquals(12, pager.getAdapter().getCount());

        // The first slide starts playing as soon as the tab opens, before any page change.
        MediaPlayer first = educacion.mediaPlayer;
        assertEquals(R.raw.slide1, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying());

        pager.setCurrentItem(4);
        MediaPlayer fifth = educacion.mediaPlayer;
        assertEquals(R.raw.slide5, shadowOf(fifth).getSourceResId());
        assertTrue(fifth.isPlaying());
        // END is the released state, so choosing a new page released the old player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        TestApp.tab(activity, R.id.settingsFragment);
        // Switching tabs is enough to release the player and set the field to null.
        assertNull(educacion.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(fifth).getState());
    }

    @Test
    public void withVoiceAssistanceOffNothingPlays() {
        // Written before start, so the setting is already stored when the fragment is created.
        TestApp.prefs().edit().putBoolean("asistenciaVoz", false).commit();
        HostActivity activity = TestApp.start(false);
        EducacionFragment educacion = (EducacionFragment) TestApp.tab(activity, R.id.educacionFragment);
        ((ViewPager) activity.findViewById(R.id.pagerturorialEdu)).setCurrentItem(3);
        assertNull(educacion.mediaPlayer);
    }
}
