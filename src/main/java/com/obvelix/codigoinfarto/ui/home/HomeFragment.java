/*
 * Builds the home screen: it sets the host activity's action bar to a red HTML title with no up
 * arrow, inflates the home layout, and binds its one text view to the text LiveData of a
 * fragment-scoped HomeViewModel, so the view shows each value the model publishes.
 */
package com.obvelix.codigoinfarto.ui.home;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obvelix.codigoinfarto.R;

import androidx.appcompat.app.ActionBar;
import base.HostActivity;

import homedata.HomeViewModel;

import androidx.viewbinding.ViewBindings;

public class HomeFragment extends Fragment {

    public HomeViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // requireActivity throws if the fragment is detached, and the cast fails with
        // ClassCastException for any host other than HostActivity.
        ActionBar actionBar = ((HostActivity)requireActivity()).getSupportActionBar();
        actionBar.setTitle(Html.fromHtml("<font color=\"#FF0000\">Código Infarto</font>"));
        actionBar.setDisplayHomeAsUpEnabled(false);


        // ViewModelProvider(this) scopes the model to this fragment, so the same instance is
        // returned across configuration changes.
        viewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        View root = inflater.inflate(R.layout.fragment_home, container,false);
        final TextView textView = ViewBindings.findChildViewById(root, R.id.text_home);
        // The check fails at once with the view's resource name rather than with a bare
        // NullPointerException later in onChanged.
        if (textView == null) {
            String resourceName = root.getResources().getResourceName(R.id.text_home);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast assumes the root of fragment_home is a ConstraintLayout and throws
        // ClassCastException otherwise.
        ConstraintLayout layout = (ConstraintLayout) root;
        // Observing with the view lifecycle owner stops updates once the view is destroyed, and
        // the latest value is delivered as soon as the observer becomes active.
        viewModel.text.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return layout;
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has been detached from the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
