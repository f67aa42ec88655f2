/*
 * Crossfades between a loading view and a result view around a command's run. Before execution the
 * completed view fades out and the loading view fades in. After execution the loading view fades
 * out, and the completed view fades in if a success result was recorded, or the error view if not.
 * `success` is set only in `onCommandSuccessResult`, so subclasses that override it call super to
 * get the completed view.
 */
package com.lorveto.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorveto.ui.activities.FragmentCommandHandler;
import com.cytavo.base.api.CommandResult;

class FragmentLoadingCommandHandler extends FragmentCommandHandler {
   private final View loadingView;
   private final View completedView;
   private final View errorView;
   /**
    * Starts false, so a run that never reports success ends on the error view.
    */
   private boolean success = false;

   FragmentLoadingCommandHandler(LorveToFragment fragment,
                                 View loadingView,
                                 View completedView,
                                 View errorView) {
      super(fragment);

      this.loadingView = loadingView;
      this.completedView = completedView;
      // Without an error view, failure shows the completed view too.
      this.errorView = errorView != null ? errorView : completedView;
   }

   FragmentLoadingCommandHandler(LorveToFragment fragment,
                                 View loadingView,
                                 View completedView) {
      this(fragment, loadingView, completedView, null);
   }

   @Override
   public void onPreExecute(Context context) {
      showProgress(context, completedView, loadingView);
   }

   @Override
   public void onCommandSuccessResult(CommandResult result) {
      success = true;
   }

   @Override
   public void onPostExecute(Context context) {
      View visibleView = success ? completedView : errorView;
      hideProgress(context, loadingView, visibleView);
   }

   /**
    * `showProgress` and `hideProgress` do the same thing: `currentView` fades out and `hideView`
    * fades in. They differ only in the arguments callers pass.
    */
   public static void showProgress(Context context, View currentView, View hideView) {
      showHideProgressInternal(context, currentView, hideView);
   }

   public static void hideProgress(Context context, View currentView, View hideView) {
      showHideProgressInternal(context, currentView, hideView);
   }

   /**
    * Fades out currentView and fades in hideView.
    */
   private static void showHideProgressInternal(Context context, final View currentView, final View hideView) {
      // When the outgoing and incoming views are the same object there is nothing to crossfade,
      // and fading it out would leave nothing visible.
      if (currentView.equals(hideView)) {
         return;
      }

      // Below this API level the visibilities are swapped at once, without animation.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         // The context is needed to read the animation duration; with a null context both views
         // keep their current visibility.
         if (context == null) {
            return;
         }
         int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

         // The incoming view is made visible before its alpha animates to 1, so it can be seen
         // during the fade. A view earlier faded to 0 is also brought back this way.
         hideView.setVisibility(View.VISIBLE);
         hideView.animate()
                 .setDuration(shortAnimTime)
                 .alpha(1)
                 .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                       hideView.setVisibility(View.VISIBLE);

                       // If the incoming view is a list whose adapter is empty and which has an
                       // empty view, that empty view is shown in its place. For example, a blocked
                       // list with zero users ends on its empty view.
                       if (hideView instanceof ListView) {
                          ListAdapter adapter = ((ListView) hideView).getAdapter();
                          View emptyView = ((ListView) hideView).getEmptyView();
                          if (adapter != null && adapter.isEmpty() && emptyView != null) {
                             emptyView.setVisibility(View.VISIBLE);
                             hideView.setVisibility(View.GONE);
                          }
                       }
                    }
                 });

         currentView.setVisibility(View.VISIBLE);
         currentView.animate()
                 .setDuration(shortAnimTime)
                 .alpha(0)
                 .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                       // The faded-out view is set GONE so it takes no layout space; its alpha
                       // stays 0 until a later fade-in animates it back to 1.
                       currentView.setVisibility(View.GONE);
                    }
                 });
      } else {
         hideView.setVisibility(View.VISIBLE);
         currentView.setVisibility(View.GONE);
      }
   }
}
