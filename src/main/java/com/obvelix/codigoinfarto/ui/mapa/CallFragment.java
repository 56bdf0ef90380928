/*
 * Starts a direct phone call with the number passed in the arguments, then pops itself off the
 * back stack at once, so it never shows a view.
 */
package com.obvelix.codigoinfarto.ui.mapa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Activar código: places the call to the number the Emergencia tab hands on as TELNUMBER, if it
 * has one, and returns to the map.
 */
public class CallFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = requireArguments().getString("TELNUMBER");
        if (number != null) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        }
        // Runs even when no number came, so the fragment leaves in both cases.
        NavHostFragment.findNavController(this).popBackStack();
    }
}
