/*
 * Exposes one fixed message, set at construction, through a read-only LiveData type.
 */
package homedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Publishes the home screen's text.
 */
public class HomeViewModel extends ViewModel {

    public final LiveData<String> text =
            new MutableLiveData<>("Ante un dolor de pecho, active el código: cada minuto cuenta.");
}
