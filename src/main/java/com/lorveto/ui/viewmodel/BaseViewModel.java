/*
 * Gives subclasses two observable streams: actionEvent, which carries Action values wrapped in
 * Event, and error, a Throwable stream that getError hands out in writable form.
 */
package com.lorveto.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorveto.utils.Event;

public class BaseViewModel extends ViewModel {
    public MutableLiveData<Event<Action>> actionEvent = new MutableLiveData<>();
    protected MutableLiveData<Throwable> error = new MutableLiveData<>();

    public MutableLiveData<Throwable> getError() {
        return error;
    }

    public enum Action {
        showAlert, hideAlert, updateField, updatePhoto
    }


}
