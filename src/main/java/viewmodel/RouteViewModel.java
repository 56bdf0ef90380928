package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The Emergencia tab's view model; MapsFragment requires one before it stores a route.
 */
public class RouteViewModel extends ViewModel {
}
