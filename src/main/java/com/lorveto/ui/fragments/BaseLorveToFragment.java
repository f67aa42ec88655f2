package com.lorveto.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.NoOpCommandHandler;
import com.cytavo.base.chat.RecentChatUser;
import com.cytavo.base.model.CurrentUser;

import java.util.List;
import java.util.Objects;

/**
 * Base for fragments hosted by LorveToFragmentActivity. Activity, application and API getters
 * return null while the fragment is detached.
 */
public abstract class BaseLorveToFragment extends Fragment implements CommandHandler, LorveToFragment
{
	private static final String TAG = "LorveToFragment";
	
	private LorveToFragmentActivity lorveToActivity;
	/**
	 * Returns the logged in user.
	 */
	@Override
	public CurrentUser getCurrentUser()
	{
		return LorveTo.currentUser();
	}
	
	@Override
	public boolean isBound()
	{
		// Bound means currently attached to an activity.
		if(getActivity() != null)
		{
			return true;
		}
		
		return false;
	}
	

	@Override
	public void onResume()
	{
		super.onResume();
		com.cytavo.base.Log.d(TAG, "onResume");
		getLorveToActivity();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		com.cytavo.base.Log.d(TAG, "onCreate");
	}
	
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		com.cytavo.base.Log.d(TAG, "onPause");
	}
	
	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);
	
		if(activity instanceof Activity)
		{
			// Every Activity host is cast to LorveToFragmentActivity, so any other host throws
			// ClassCastException. Only executeInActivity uses this cached reference.
			lorveToActivity = (LorveToFragmentActivity) activity;
		}
		
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		com.cytavo.base.Log.d(TAG, "onDetach");
	}
  
  public void setScreenName(String screenName){
    // Passes null as the activity when called while detached.
    LorveTo.current.getAnalytics().setCurrentScreen(getLorveToActivity(), screenName , screenName);
  }

	/**
	 * Returns the LorveTo controller fragment activity that this fragment is attached to.
	 */
	@Override
	public LorveToFragmentActivity getLorveToActivity()
	{
		// Returns null when the fragment is not attached.
		return (LorveToFragmentActivity) getActivity();
	}

	/**
	 * Gets the application instance from the attached activity.
	 */
	@Override
	public LorveTo getLorveToApplication()
	{
		LorveToFragmentActivity activity = getLorveToActivity();
		if(activity != null)
		{
			return activity.getLorveToApplication();
		}

		return null;
	}
	
	/**
	 * Returns the compatible support version of the activity context 
	 */
	public AppCompatActivity getAppCompatActivity()
	{
		return (AppCompatActivity) getActivity();
	}

	/**
	 * Gets the api reference that the application uses.
	 */
	@Override
	public AppApi getLorveToApi()
	{
		LorveToFragmentActivity activity = getLorveToActivity();
		if(activity != null)
		{
			return activity.getLorveToApi();
		}

		return null;
	}
	
	/**
	 * Executes a command in the parent activity
	 */
	void executeInActivity(Command command)
	{
		// A null handler is replaced with NoOpCommandHandler.
		executeInActivity(command, null);
	}
	
	/**
	 * Executes a command in the parent activity
	 */
	@Override
	public void executeInActivity(Command command, CommandHandler handler)
	{
		// The command is dropped if no activity was ever attached.
		if(this.lorveToActivity != null)
		{
			if(handler == null)
			{
				handler = new NoOpCommandHandler();
			}
			lorveToActivity.execute(command, handler);
		}

	}

	/**
	 * Starts an activity from the fragment
	 */
	public void startLorveToActivity(Intent intent)
	{

		LorveToFragmentActivity activity = getLorveToActivity();
		if(activity != null)
		{
			activity.startLorveToActivity(intent);
		}
	}

	/**
	 * Starts an activity from the fragment for a result
	 */
	public void startLorveToActivityForResult(Intent intent, int requestCode)
	{
		// Started from the fragment, so the result is delivered to this fragment's
		// onActivityResult, which does nothing here unless a subclass overrides it.
		startActivityForResult(intent, requestCode);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}
	
	
	@Override
	public void onCommandFailureResult(CommandResult result)
	{

	}
	
	@Override
	public void onCommandSuccessResult(CommandResult result)
	{

	}



	/**
	 * Hides the chat switcher menu item, and shows it again only for
	 * users who are not free to play users and have two or more recent chats.
	 */
	void hideInvalidMenuItems(Menu menu)
	{

		MenuItem chatItem = menu.findItem(R.id.menu_chatswitcher2);
		if(chatItem != null)
		{
			// Hidden first, so it stays hidden for free-to-play users and when fewer than two
			// recent chats exist.
			chatItem.setVisible(false);
		}

		if(chatItem != null && !getCurrentUser().isFreeToPlayUser())
		{
			Log.d(TAG, "Checking for recent users before enabling chat switcher");
			chatItem.setVisible(false);
			
			// Throws NullPointerException if the fragment is detached.
			List<RecentChatUser> chatUsers = Objects.requireNonNull(getLorveToApplication()).getChatHistory().getRecentUsers();
			// More than one means two or more recent chats.
			if((chatUsers != null) && (chatUsers.size() > 1))
			{
				Log.d(TAG, "Found 2 or more recent chats, showing chat switcher");
				chatItem.setVisible(true);
			}	
		}

	}

	/**
	 * Creates a loading indicator to be placed into a list view control for example
	 */
	View createLoadingIndicator()
	{
		// Inflated with no parent, so the layout's root params are not applied until the caller
		// adds the view.
		return getActivity().getLayoutInflater().inflate(R.layout.inc_loadingmore, null);
	}	
}
