/*
 * Inflates the main layout and takes the NavController from the nav host fragment. It then binds
 * that controller to both the action bar and the bottom navigation view, so tab taps and the up
 * arrow go through the same controller.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvelix.codigoinfarto.R;

/**
 * The one activity: the navigation graph's host with the five bottom tabs.
 */
public class HostActivity extends AppCompatActivity {

    public NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navController = ((NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getNavController();
        // These five destinations count as top level, so the action bar shows no up arrow on any
        // of them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_mapa, R.id.navigation_misdatos, R.id.expedienteFragment,
                R.id.educacionFragment, R.id.settingsFragment).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up first pops the navigation stack; the activity's own handling runs only when there is
        // nothing to pop.
        return navController.navigateUp() || super.onSupportNavigateUp();
    }
}
