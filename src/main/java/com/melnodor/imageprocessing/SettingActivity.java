/*
 * Shows the decode resolution dialog: it preselects the spinner from MainActivity's
 * resolutionIndex and, on the apply button, writes the chosen position back through
 * setResolutionIndex and dismisses. It must be hosted by MainActivity, as both steps cast
 * getActivity() to it.
 */
package com.melnodor.imageprocessing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

public class SettingActivity extends DialogFragment {
	
	int settingIndex;
	Dialog dialog;
	Spinner settingSpinner;
	
	private boolean colorSwitch;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog dialog = new Dialog(getActivity());
		
		dialog.setContentView(R.layout.activity_setting);
		
		// アラートダイアログ
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());	// アクティビティ
		builder.setView( ((LayoutInflater)getActivity().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.activity_setting, null));
		
		// スピナーの項目選択
		settingSpinner = dialog.findViewById(R.id.afterColorSpinner);
		MainActivity activity = (MainActivity)getActivity();
		settingSpinner.setSelection(activity.getResolutionIndex());
		
		// 適用ボタンの処理
		View okButton = dialog.findViewById(R.id.afterButton);
		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				MainActivity activity = (MainActivity)getActivity();
				settingIndex = settingSpinner.getSelectedItemPosition();
				activity.setResolutionIndex(settingIndex);
				
				dismiss();
			}
		});
		
		return dialog;
	}
}
