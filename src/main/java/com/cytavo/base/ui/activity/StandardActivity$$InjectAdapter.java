/*
 * Fills StandardActivity's four injected fields through a Dagger Linker. attach looks up a binding
 * for each dependency by its class-name key, getDependencies reports those bindings as
 * members-injection dependencies, and injectMembers copies each binding's value into the activity.
 * attach must run before injectMembers, since the binding fields stay null until then.
 */
package com.cytavo.base.ui.activity;

import com.cytavo.base.api.AppApi;
import com.cytavo.base.cache.UserStore;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.utils.CurrentUserHolder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Binding For the StandardActivity. Any subclasses of StandardActivity should
 * provide their own separate versions of this same class. 
 * 
 *
 */
public final class StandardActivity$$InjectAdapter 
extends Binding<StandardActivity> 
implements MembersInjector<StandardActivity> {

  private Binding<BusProvider> busProvider;
  private Binding<AppApi> api;
  private Binding<CurrentUserHolder> holder;
  private Binding<UserStore> userStore;

  public StandardActivity$$InjectAdapter() {
    // The null provide key and the "members/" key mean this binding only injects fields into an
    // existing activity and never constructs one.
    super(null, "members/com.cytavo.base.ui.activity.StandardActivity", false, StandardActivity.class);
  }
  
  @SuppressWarnings("unchecked")
@Override
  public void attach(Linker linker) {
    // Each key is the fully qualified class name; StandardActivity is named as the requester.
    busProvider = (Binding<BusProvider>) linker
        .requestBinding("com.cytavo.base.event.BusProvider", StandardActivity.class, getClass().getClassLoader());
    api = (Binding<AppApi>) linker
    .requestBinding("com.cytavo.base.api.AppApi", StandardActivity.class, getClass()
        .getClassLoader());
    holder = (Binding<CurrentUserHolder>) linker
    .requestBinding("com.cytavo.base.utils.CurrentUserHolder", StandardActivity.class, getClass()
        .getClassLoader());
    userStore = (Binding<UserStore>) linker
    .requestBinding("com.cytavo.base.cache.UserStore", StandardActivity.class, getClass()
        .getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // All four go into the members set, not getBindings, because they feed field injection rather
    // than a constructor.
    injectMembersBindings.add(busProvider);
    injectMembersBindings.add(api);
    injectMembersBindings.add(holder);
    injectMembersBindings.add(userStore);
  }

  @Override
  public void injectMembers(StandardActivity object) {
      // Direct assignment works only because StandardActivity declares these fields public.
      object.busProvider = busProvider.get(); 
      object.api = api.get();
      object.holder = holder.get();
      object.userStore = userStore.get();
  }

}
