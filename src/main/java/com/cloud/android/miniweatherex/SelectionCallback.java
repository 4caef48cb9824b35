/*
 * Receives the label of the option chosen in LauncherChoiceDialog, once per selection, before the
 * dialog closes.
 */
package com.cloud.android.miniweatherex;

public interface SelectionCallback {
	public void onSelected(String selection);
}
