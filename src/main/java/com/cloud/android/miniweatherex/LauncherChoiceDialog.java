/*
 * Dialog without a title that offers two choices as checkboxes; checking one passes that choice's
 * label to the SelectionCallback given at construction and closes the dialog. onCreate inflates
 * the layout, pre-checks a box from the skin key stored in UserConfig, and only then attaches the
 * check listeners. Tapping the root layout or anywhere outside the dialog also dismisses it
 * without a selection.
 */
package com.cloud.android.miniweatherex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.cloud.android.layer.city.UserConfig;

final class LauncherChoiceDialog extends Dialog {
	
	private RelativeLayout layout;
	private UserConfig prefs;
	private Context context;
	CheckBox googleNowBox;
	CheckBox transparentBox;
	/**
	 * Label passed to the callback by GoogleNowCheckListener; kept on the dialog so the listener
	 * can read it.
	 */
	String googleNowLabel = "Google Now";
	SelectionCallback callback;
	
	public LauncherChoiceDialog(Context context, SelectionCallback callback) {
		super(context, R.style.NoTitleDialog);
		this.context = context;
		this.callback = callback;
		// UserConfig is created here so the stored skin key can be read when onCreate runs.
		prefs = new UserConfig(context);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_choice_dialog);
        setCanceledOnTouchOutside(true);
        layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setOnClickListener(new DismissClickListener(this));
        googleNowBox = (CheckBox) findViewById(R.id.google_now_box);
        transparentBox = (CheckBox) findViewById(R.id.transparent_box);
        
        String skinKey = prefs.getSkinKey();
        // A null or empty key leaves both boxes unchecked; "0" checks googleNowBox, "1" checks
        // transparentBox, and any other value checks neither.
        if (skinKey != null && !skinKey.equals("")) {
        	if (skinKey.equals("0")) {
        		googleNowBox.setChecked(true);
        	} else if (skinKey.equals("1")) {
        		transparentBox.setChecked(true);
        	}
        }
        
        // Listeners are attached after the pre-check, so setChecked(true) above does not fire
        // onSelected and dismiss the dialog while it is being created.
        googleNowBox.setOnCheckedChangeListener(new TransparentCheckListener(this));
        transparentBox.setOnCheckedChangeListener(new GoogleNowCheckListener(this));
    }
}
