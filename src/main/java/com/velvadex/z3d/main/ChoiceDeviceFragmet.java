/*
 * Lets the user choose between two device types with a two-button radio group, saving the choice
 * through MyFun and refreshing the host activity's title. When the view is built, the button
 * matching the stored device is checked. The listener is attached before that, so restoring the
 * saved choice can itself run the listener and save the same value again.
 */
package com.velvadex.z3d.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvadex.z3d.main.Udp.MyReadSend;

import velvadex.com.mypublic.MyFun;

public class ChoiceDeviceFragmet extends Fragment{
	private RadioGroup rg;
	private RadioButton rb_60,rb_70;

	Button myPlayPrevButton, myPlayNextButton,myPlayPrevLoopButton, myPlayNextLoopButton, myPowerOnButton,myPowerOffButton;
	MyReadSend myReadSend;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.choice_device_fragment, container ,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rg= (RadioGroup) view.findViewById(R.id.device_radioGroup);
		rb_70= (RadioButton) view.findViewById(R.id.device_70);
		rb_60= (RadioButton) view.findViewById(R.id.device_60);
		// The listener is registered before the initial setChecked below, so restoring the stored
		// device can trigger onCheckedChanged and rewrite the same name and title.
		rg.setOnCheckedChangeListener(new MyRadioButtonListener());
		// Any stored value for which isDevice_70 is false ends up checking the 60 button.
		if(MyFun.isDevice_70(MyApp.getContext())){
			rb_70.setChecked(true);
		}else{
			rb_60.setChecked(true);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	class MyRadioButtonListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids other than the two buttons are ignored. In each branch the device name is saved
			// before the title is refreshed.
			switch (checkedId)
			{
				case R.id.device_60:
					MyFun.setDevice_name(MyApp.getContext(),MyFun.Device_60);
					MyFun.activitySetTitle(getActivity(),MyApp.getContext());
					break;
				case R.id.device_70:
					MyFun.setDevice_name(MyApp.getContext(),MyFun.Device_70);
					MyFun.activitySetTitle(getActivity(),MyApp.getContext());
					break;
			}
		}
	}


}
