/*
 * Robolectric test that starts the host activity, switches to the settings tab and navigates back
 * to home, then checks the action bar title and that the home text view shows the view model's
 * non-empty text.
 */
package com.obvelix.codigoinfarto.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obvelix.codigoinfarto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.HostActivity;
import base.TestApp;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShowsItsTitleAndTheViewModelsText() {
        HostActivity activity = TestApp.start(false);
        TestApp.tab(activity, R.id.settingsFragment);
        activity.navController.navigate(R.id.navigation_home);
        // Idling lets the queued navigation finish before the current fragment is read and cast.
        TestApp.idle();
        HomeFragment home = (HomeFragment) TestApp.current(activity);
        assertTrue(activity.getSupportActionBar().getTitle().toString().contains("Código Infarto"));
        assertEquals(home.viewModel.text.getValue(), ((TextView) activity.findViewById(R.id.text_home)).getText().toString());
        assertTrue(home.viewModel.text.getValue().length() > 0);
    }
}
