/*
 * Shows the main layout, wires the menu buttons to click listeners and lets btn_left open a side
 * menu from the left edge of the window. Each tap on btn_left inflates activity_popupwindow_left
 * into a new PopupWindow, stores it in popupWindow and shows it with the AnimationFade style. The
 * first touch that reaches the menu's root view dismisses the menu and clears that shared field.
 * Of the attached listeners, only shouyebnt acts, by starting main.
 */
package com.example.wbn;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.bll.BaseActivity;

public class PopwindowLeftNew extends BaseActivity {

	Button shouye;
	Button gerenzhongxin;
	Button hezuojiameng;
	Button kefubangzhu;
	Button guanyuwobangni;

	/**
	 * Starts main with a plain intent and no flags, so each tap pushes a new main instance on top
	 * of this one.
	 */
	OnClickListener shouyebnt = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 创建intent

			Intent intent = new Intent(PopwindowLeftNew.this, main.class);
			startActivity(intent);
		}
	};

	OnClickListener wangshangshangchengbnt = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	OnClickListener bendishenghuobnt = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	OnClickListener gouwuchebnt = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	OnClickListener wodeshoucangbnt = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	OnClickListener gerenzhongxinbnt = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	OnClickListener hezuojiamengbnt = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	OnClickListener kefubangzhubnt = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	OnClickListener guanyuwobangnibnt = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Holds the menu that is open now, or null after a touch has closed it; the touch listener
	 * reads it to decide whether there is anything to dismiss.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		shouye = (Button) this.findViewById(R.id.shouye);

		gerenzhongxin = (Button) this.findViewById(R.id.gerenzhongxin);
		hezuojiameng = (Button) this.findViewById(R.id.hezuojiameng);
		kefubangzhu = (Button) this.findViewById(R.id.kefubangzhu);
		guanyuwobangni = (Button) this.findViewById(R.id.guanyuwobangni);

		shouye.setOnClickListener(shouyebnt);

		gerenzhongxin.setOnClickListener(gerenzhongxinbnt);
		hezuojiameng.setOnClickListener(hezuojiamengbnt);
		kefubangzhu.setOnClickListener(kefubangzhubnt);
		guanyuwobangni.setOnClickListener(guanyuwobangnibnt);

		// Every tap builds a fresh view and PopupWindow and overwrites popupWindow; the window is
		// 200 pixels wide, fills the height and is focusable, so it takes key input while shown.
		findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// 创建popupWindowView
						View popupWindow_view = getLayoutInflater().inflate(
								R.layout.activity_popupwindow_left, null, false);
						// 创建PopupWindow实例
						// 后面三个参数设置PopupWindow的宽度和高度是否获取焦点
						// 注意：如果在弹窗中要使用一些比如EditText等一些控件，就需要将此参数设置为true
						popupWindow = new PopupWindow(popupWindow_view, 200,
								LayoutParams.MATCH_PARENT, true);
						// 设置动画效果
						popupWindow.setAnimationStyle(R.style.AnimationFade);
						// With Gravity.LEFT and zero offsets the menu sits flush against the left
						// edge; v only supplies the window to attach to.
						popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
						// 触摸弹窗时关闭
						popupWindow_view.setOnTouchListener(new OnTouchListener() {
							// Returning false leaves the touch unconsumed, so the view's normal
							// touch handling still runs after the dismiss.
							public boolean onTouch(View v, MotionEvent event) {
								// 判断此时是否弹出了PopupWindow
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
									// Clearing the field makes later touch events on the same, now
									// hidden, view fall through the check without calling dismiss
									// again.
									popupWindow = null;
								}
								return false;
							}
						});

					}
				});

	}
}
