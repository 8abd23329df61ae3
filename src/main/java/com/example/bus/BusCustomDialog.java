/*
 * Dialog with a spinner of station names, an editable text field and one or two buttons. Callers
 * set the station list, the start position and the listeners before the dialog first shows.
 * onCreate reads those fields only once, when the dialog is first shown. With no left listener,
 * the left button just dismisses. With no right listener, the right button and its divider line
 * are hidden.
 */
package com.example.bus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.wbn.R;

import java.util.ArrayList;
import java.util.List;

public class BusCustomDialog extends Dialog {
	private Context context;
	private String contentString;
	private String leftString;
	private String rightString;
	/**
	 * Defaults to 0, so the first station is selected unless setPosition is called.
	 */
	private int position;
	private List<BusStationInfo> busStationInfos;
	private View.OnClickListener leftOnClickListener;
	private View.OnClickListener rightOnClickListener;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	/**
	 * Default action for the left button. Any error from dismiss is printed, not thrown.
	 */
	private View.OnClickListener dissmissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public BusCustomDialog(Context context, String contentString,
			String leftString, String rightString) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.contentString = contentString;
		this.leftString = leftString;
		this.rightString = rightString;
	}

	/**
	 * Names are kept in list order, so spinner index i matches busStationInfos index i. A null
	 * list gives an empty spinner.
	 */
	private List<String> getDataList() {
		List<String> spinnerData = new ArrayList<String>();
		if (busStationInfos != null) {
			for (int i = 0; i < busStationInfos.size(); i++) {
				spinnerData.add(busStationInfos.get(i).getStationName());
			}
		}
		return spinnerData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_custom_dialog_layout);
		Spinner spinner = (Spinner) findViewById(R.id.bus_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.bus_spinner_item, getDataList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(position);
		if (null != onItemSelectedListener) {
			// The listener is attached after setSelection, so it is not yet set when the first
			// selection is applied.
			spinner.setOnItemSelectedListener(onItemSelectedListener);
		}

		View line = (View) findViewById(R.id.bus_dialog_btn_line);

		EditText content = (EditText) findViewById(R.id.bus_dialog_content);
		content.setText(contentString);

		Button leftbutton = (Button) findViewById(R.id.bus_dialog_left_btn);
		leftbutton.setText(leftString);
		if (leftOnClickListener != null) {
			leftbutton.setOnClickListener(leftOnClickListener);
		} else {
			leftbutton.setOnClickListener(dissmissClickListener);
		}

		Button rightbutton = (Button) findViewById(R.id.bus_dialog_right_btn);
		// Both the right button and the divider depend on this listener, so rightString is shown
		// only when a listener is set.
		if (rightOnClickListener != null) {
			line.setVisibility(View.VISIBLE);
			rightbutton.setVisibility(View.VISIBLE);
			rightbutton.setOnClickListener(rightOnClickListener);
			rightbutton.setText(rightString);
		} else {
			line.setVisibility(View.GONE);
			rightbutton.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes effect only if called before the dialog is first shown.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setLeftOnClickListener(
			View.OnClickListener leftOnClickListener) {
		this.leftOnClickListener = leftOnClickListener;
	}

	public void setRightOnClickListener(
			View.OnClickListener rightOnClickListener) {
		this.rightOnClickListener = rightOnClickListener;
	}

	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setBusStationInfos(List<BusStationInfo> busStationInfos) {
		this.busStationInfos = busStationInfos;
	}

}
