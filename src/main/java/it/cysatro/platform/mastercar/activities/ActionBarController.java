/*
 * Gives screens one shared object for setting up the support action bar of whichever activity is
 * current. The singleton records the activity on each create and resume callback. setupHome,
 * setupTitle, setupCustomView and getCustomView all act on that activity's bar, so they can run
 * only after at least one such callback.
 */
package it.cysatro.platform.mastercar.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import it.cysatro.platform.mastercar.R;

/**
 * Sets up the action bar of the detail screen being shown: up button, no title, and the custom
 * view with the section name and the facebook and share buttons. MainActivity registers it for
 * the activity callbacks, so it always works on the activity that was created or resumed last.
 */
public final class ActionBarController implements Application.ActivityLifecycleCallbacks {

	/**
	 * Built eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ActionBarController instance = new ActionBarController();

	private Activity activity;

	public static ActionBarController getInstance() {
		return instance;
	}

	private ActionBar actionBar() {
		// The cast needs the current activity to be an AppCompatActivity; any other activity type
		// throws ClassCastException here.
		return ((AppCompatActivity) activity).getSupportActionBar();
	}

	public void setupHome() {
		actionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void setupTitle() {
		actionBar().setDisplayShowTitleEnabled(false);
	}

	public void setupCustomView() {
		// Enabling custom display is what makes the view set on the next line visible.
		actionBar().setDisplayShowCustomEnabled(true);
		actionBar().setCustomView(R.layout.personalizzata_actionbar_detail);
	}

	public View getCustomView() {
		return actionBar().getCustomView();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
