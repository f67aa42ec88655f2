/*
 * Dagger members-injection binding that fills the three @Inject fields of StarkGCMIntentService
 * and then passes the object to the binding for its GCMBaseIntentService supertype. The linker
 * first calls attach to resolve each dependency binding by key. getDependencies reports all of
 * them as members-injection dependencies, and injectMembers then reads them. Calling injectMembers
 * before attach would dereference null bindings.
 */
package com.cytavo.base.gcm;

import com.google.android.gcm.GCMBaseIntentService;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.utils.CurrentUserHolder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding of the members in {@link StarkGCMIntentService}.
 */
public final class StarkGCMIntentService$$InjectAdapter extends Binding<StarkGCMIntentService>
        implements MembersInjector<StarkGCMIntentService> {
    private Binding<BusProvider> busProvider;
    private Binding<AppApi> api;
    private Binding<CurrentUserHolder> holder;
    private Binding<GCMBaseIntentService> supertype;

    public StarkGCMIntentService$$InjectAdapter() {
        // A null provide key means this binding only injects members into an existing instance and
        // never constructs one; it is not a singleton.
        super(null, "members/com.cytavo.base.gcm.StarkGCMIntentService", false,
                StarkGCMIntentService.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        busProvider = (Binding<BusProvider>) linker.requestBinding("com.cytavo.base.event.BusProvider",
                StarkGCMIntentService.class, getClass().getClassLoader());
        api = (Binding<AppApi>) linker.requestBinding("com.cytavo.base.api.AppApi",
                StarkGCMIntentService.class, getClass().getClassLoader());
        holder = (Binding<CurrentUserHolder>) linker.requestBinding("com.cytavo.base.utils.CurrentUserHolder",
                StarkGCMIntentService.class, getClass().getClassLoader());
        // The trailing arguments let the supertype have no injectable members and mark it as
        // library code, so a plain superclass is accepted.
        supertype = (Binding<GCMBaseIntentService>) linker.requestBinding(
                "members/com.google.android.gcm.GCMBaseIntentService", StarkGCMIntentService.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(busProvider);
        injectMembersBindings.add(api);
        injectMembersBindings.add(holder);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(StarkGCMIntentService object) {
        object.busProvider = busProvider.get();
        object.api = api.get();
        object.holder = holder.get();
        supertype.injectMembers(object);
    }

}
