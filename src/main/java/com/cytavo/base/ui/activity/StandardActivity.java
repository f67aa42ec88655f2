package com.cytavo.base.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cytavo.base.InjectableApplication;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.cache.UserStore;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.utils.CurrentUserHolder;

import dagger.ObjectGraph;

import java.util.List;

import javax.inject.Inject;

public abstract class StandardActivity extends Activity
{
    @Inject
    public BusProvider busProvider;

    @Inject
    public AppApi api;

    @Inject
    public CurrentUserHolder holder;

    @Inject
    public UserStore userStore;
    
    private ObjectGraph activityGraph;

    protected CommonActivityEventListener activityEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Create a ObjectGraph given the modules we have
        activityGraph = ((InjectableApplication) getApplication()).getApplicationGraph().plus(
            getModules().toArray());
        // Then inject ourself
        activityGraph.inject(this);
        super.onCreate(savedInstanceState);
        activityEventListener = new CommonActivityEventListener(this, busProvider);
    }

    /**
     * Posts an event so that downstream subscribers can be notified that the
     * app is in the foreground, then registers the activity event listener.
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Notify our downstream subscribers that we are in the foreground
        busProvider.post(new AppInForegroundEvent());
        activityEventListener.register();
    }

    /**
     * Unregisters the activity event listener.
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        activityEventListener.unregister();
    }

    /**
     * Destroys the activity listener and releases the references to it
     * and to the object graph.
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        activityEventListener.destroy();
        activityEventListener = null;
        activityGraph = null;
    }
    
    /**
     * Abstract method that must be implemented for each activity that subclasses
     * this activity and associates the dagger module that the activity needs with itself.
     * 
     * @return List of modules against which this activity will be loaded.
     */
    protected abstract List<Object> getModules();

}
