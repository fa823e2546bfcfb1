/*
 * Builds a dialog where the user picks export aspect ratio and quality, each as a radio group
 * whose buttons carry their value as a view tag. Stored choices are read from
 * ExportPreferencesHelper when the dialog is created and pre-checked, and every later change is
 * written back to the preferences at once. The host activity must implement
 * SettingsDialogListener, which onAttach enforces and onDismiss calls, so the host can read the
 * selections and ask didChangeAspectRatio once the dialog closes.
 */
package com.tools.text.animation.animated.techno.world.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltatia.androidbridge.exporter.SXFileExporter;
import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.helpers.ExportPreferencesHelper;

public class SettingsDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Created in onCreateDialog, then read at setup and written on every change.
	 */
	ExportPreferencesHelper exportPreferencesWrapper;

	RadioGroup rgAspectRatio;
	RadioGroup rgQuality;
	TextView   tvVideoExportOnly;
	RadioButton rbLarge;
	RadioButton rbSquare;
	RadioButton rb512p;
	RadioButton rb720p;
	RadioButton rb1080p;

	/**
	 * The selected fields track the current choice; the saved fields keep the values loaded at
	 * creation for didChangeAspectRatio.
	 */
	String selectedAspectRatio;
	int    selectedQuality;
	private int    savedQuality;
	private String savedAspectRatio;
	SettingsDialogListener listener;

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity = getActivity();
		exportPreferencesWrapper = new ExportPreferencesHelper(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_settings, null);

		rb1080p = view.findViewById(R.id.rb1080p);
		rb512p  = view.findViewById(R.id.rb512p);
		rb720p  = view.findViewById(R.id.rb720p);

		rbLarge = view.findViewById(R.id.rbLarge);
		rbSquare = view.findViewById(R.id.rbSquare);

		rgAspectRatio = view.findViewById(R.id.rgAspectRatio);
		rgQuality = view.findViewById(R.id.rgExportQuality);

		tvVideoExportOnly = view.findViewById(R.id.tvVideoExportOnly);

		// Must run after every view is found, since it checks buttons and attaches listeners to
		// the groups.
		setupChoices();
		return buildSettingsDialog(activity, view);

	}

	private void setupChoices() {
		// Both fields start at the stored value, so without a change didChangeAspectRatio is
		// false.
		selectedAspectRatio = savedAspectRatio = exportPreferencesWrapper.getAspectRatio();

		// A stored value other than "large" or "square" leaves no aspect button checked.
		if (savedAspectRatio.equals("large")) {
			rbLarge.setChecked(true);
		}
		else if (savedAspectRatio.equals("square")) {
			rbSquare.setChecked(true);
		}


		selectedQuality = savedQuality = exportPreferencesWrapper.getQuality();

		// Any stored value other than 512 or the two exporter constants leaves no quality button
		// checked, yet still drives the notice visibility below.
		if (savedQuality == 512) {
			rb512p.setChecked(true);
		}
		else if (savedQuality == SXFileExporter.QUALITY_720P) {
			rb720p.setChecked(true);
		}
		else if (savedQuality == SXFileExporter.QUALITY_1080P) {
			rb1080p.setChecked(true);
		}

		// manage the "export only" text visibility

		manageVideoExportOnlyVisibility(savedQuality);

		// onCheckedChanged reads these tags back and casts them, Strings for aspect ratio and
		// Integers for quality, so the types here and there must match.
		rbLarge.setTag("large");
		rbSquare.setTag("square");

		rb512p.setTag(512);
		rb720p.setTag(SXFileExporter.QUALITY_720P);
		rb1080p.setTag(SXFileExporter.QUALITY_1080P);

		// Listeners are attached only after the stored buttons are checked, so those initial
		// setChecked calls never reach onCheckedChanged or rewrite the preferences.
		rgAspectRatio.setOnCheckedChangeListener(this);
		rgQuality.setOnCheckedChangeListener(this);
	}

	private Dialog buildSettingsDialog(Activity activity, View rootView) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// OK only dismisses; every choice is already saved as it changes.
		builder.setView(rootView).setPositiveButton(android.R.string.ok, new DismissClickListener()).create();

		return builder.create();
	}

	@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {

			case R.id.rgExportQuality:
				// The Integer tag is unboxed; checking the 512 button, for example, stores 512 and
				// hides the notice.
				int quality = (int) group.findViewById(checkedId).getTag();
				selectedQuality = quality;
				exportPreferencesWrapper.setQuality(selectedQuality);
				manageVideoExportOnlyVisibility(quality);
				break;

			case R.id.rgAspectRatio:
				String aspectRatioTag = (String) group.findViewById(checkedId).getTag();
				selectedAspectRatio = aspectRatioTag;

				// Stored immediately, so the choice persists whatever the host does on dismiss.
				exportPreferencesWrapper.setAspectRatio(aspectRatioTag);

				break;

		}

	}

	private void manageVideoExportOnlyVisibility(int quality) {
		// Any quality above 512 shows the notice; INVISIBLE keeps its space so the layout does not
		// shift when it toggles.
		boolean showVideoExportOnlyText = quality > 512;
		tvVideoExportOnly.setVisibility(showVideoExportOnlyText?View.VISIBLE:View.INVISIBLE);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The host is told first and receives this fragment, so it can call getSelectedQuality,
		// getSelectedAspectRatio and didChangeAspectRatio.
		listener.onSettingsDialogDismissed(this);
		super.onDismiss(dialog);
	}

	class DismissClickListener implements DialogInterface.OnClickListener {

		@Override public void onClick(DialogInterface dialog, int which) {
			SettingsDialogFragment.this.dismiss();
		}
	}

	public String getSelectedAspectRatio() {
		return selectedAspectRatio;
	}

	public int getSelectedQuality() {
		return selectedQuality;
	}

	public boolean didChangeAspectRatio() {
		// Compares with the value loaded at creation, so switching away and back again returns
		// false.
		return !savedAspectRatio.equals(selectedAspectRatio);
	}

	public static interface SettingsDialogListener {
		public void onSettingsDialogDismissed(SettingsDialogFragment dialog);
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host without the interface fails here, as soon as it attaches, with a message
			// naming the activity.
			listener = (SettingsDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SettingsDialogListener");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
