/*
 * Dagger binding that builds LocationUpdateListener objects through its four-argument constructor.
 * The linker first calls attach() to resolve a binding for each constructor argument by its
 * type-name key. getDependencies() then reports those same four bindings, and get() pulls a value
 * from each and calls the constructor. get() relies on attach() having run, since the fields stay
 * null until then.
 */
package com.cytavo.base.location;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} to create instances of {@link LocationUpdateListener} with their
 * dependencies injected. It provides an unscoped LocationUpdateListener for each injection.
 */
public final class LocationUpdateListener$$InjectAdapter extends Binding<LocationUpdateListener> implements Provider<LocationUpdateListener> {
  private Binding<android.content.Context> context;
  private Binding<com.cytavo.base.api.AppApi> api;
  private Binding<com.cytavo.base.event.BusProvider> busProvider;
  private Binding<com.cytavo.base.utils.CurrentUserHolder> holder;

  public LocationUpdateListener$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, false for a non-singleton
    // binding, and the class that requires the binding.
    super("com.cytavo.base.location.LocationUpdateListener", "members/com.cytavo.base.location.LocationUpdateListener", false, LocationUpdateListener.class);
  }

  /**
   * Used internally to link bindings/providers together at run
   * time according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", LocationUpdateListener.class, getClass().getClassLoader());
    api = (Binding<com.cytavo.base.api.AppApi>) linker.requestBinding("com.cytavo.base.api.AppApi", LocationUpdateListener.class, getClass().getClassLoader());
    busProvider = (Binding<com.cytavo.base.event.BusProvider>) linker.requestBinding("com.cytavo.base.event.BusProvider", LocationUpdateListener.class, getClass().getClassLoader());
    holder = (Binding<com.cytavo.base.utils.CurrentUserHolder>) linker.requestBinding("com.cytavo.base.utils.CurrentUserHolder", LocationUpdateListener.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve  dependencies of LocationUpdateListener.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(api);
    getBindings.add(busProvider);
    getBindings.add(holder);
  }

  @Override
  public LocationUpdateListener get() {
    // Argument order must match the constructor's parameters: context, API, bus provider, then
    // user holder.
    return new LocationUpdateListener(
          context.get(), 
          api.get(), 
          busProvider.get(), 
          holder.get());
  }

}
