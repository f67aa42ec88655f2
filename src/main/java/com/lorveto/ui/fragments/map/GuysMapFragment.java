/*
 * Shows a map whose content is driven by a view model tied to the host activity, with a blocking
 * spinner dialog shown on first setup until the view model reports a status other than LOADING.
 * The binding, view model, status listener and map are created only on the first onCreateView;
 * later calls return the same root view. Status updates come in through a listener and are applied
 * on the UI thread. The fragment's own lifecycle callbacks are forwarded to the embedded map view,
 * which needs them to run.
 */
package com.lorveto.ui.fragments.map;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.GuysMapViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentUserMapBinding;

import java.util.Objects;

public class GuysMapFragment extends BaseLorveToFragment {

  private FragmentUserMapBinding mBinding;
  private GuysMapViewModel mViewModel;
  private ProgressDialog mProgressDialog;

  @Override
  public View onCreateView(
      @NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup container,
      @Nullable final Bundle savedInstanceState
  ) {

    // The binding is kept across view recreation, so layout inflation, the listener, the dialog
    // and map setup run only once per fragment instance.
    if (mBinding == null) {
      mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_user_map, container, false));
      // The view model is obtained from the activity's scope, so it outlives this fragment's view;
      // requireNonNull fails fast if the fragment is not attached.
      mViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(GuysMapViewModel.class);
      mViewModel.setUpdateListener(status -> updateUi(status));
      showProgressDialog();
      initMap();
    }

    return mBinding.getRoot();
  }


  /**
   * LOADING shows the inline progress bar; any other status hides it and dismisses the startup
   * dialog once, and nulling it makes later calls skip the dismiss. Updates that arrive while
   * detached are dropped.
   */
  private void updateUi(Resource.Status status) {
    if (getActivity() != null) {
      getActivity().runOnUiThread(() -> {
        if (status == Resource.Status.LOADING) {
          mBinding.progress.setVisibility(View.VISIBLE);
        } else {
          mBinding.progress.setVisibility(View.GONE);
          if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
          }
        }
      });
    }
  }

  private void initMap() {
    // The map view must receive onCreate before getMapAsync; passing null restores no saved map
    // state.
    mBinding.map.onCreate(null);
    // The view model receives the ready map together with the host activity; the cast throws if
    // the fragment is detached when the callback fires.
    mBinding.map.getMapAsync(map -> mViewModel.initMap(map, Objects.requireNonNull((AppCompatActivity) getActivity())));
  }

  private void showProgressDialog() {
    mProgressDialog = new ProgressDialog(getActivity());
    mProgressDialog.setCancelable(false);
    mProgressDialog.setMessage(getString(R.string.loadingdotdotdot));
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    mProgressDialog.show();
  }


  @Override
  public void onResume() {
    super.onResume();
    mBinding.map.onResume();
    mViewModel.checkFilters();
    setScreenName(getClass().getSimpleName());
  }

  @Override
  public void onStart() {
    super.onStart();
    mBinding.map.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    mBinding.map.onStop();
  }

  @Override
  public void onPause() {
    // The map view is paused before the fragment's own pause, the reverse of the order used in
    // onResume.
    mBinding.map.onPause();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // A dialog still showing when its window goes away is reported as leaked, so it is dismissed
    // before the map is destroyed.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
    mProgressDialog = null;
    mBinding.map.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mBinding.map.onLowMemory();
  }
}
