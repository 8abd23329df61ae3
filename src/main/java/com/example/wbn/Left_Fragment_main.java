/*
 * Hosts two fragment pages in a ViewPager under a two-button tab bar, with an indicator image half
 * the screen wide that slides under the chosen tab. Tapping a tab animates the indicator and
 * switches the page. Swiping to a page restyles the tab labels and clicks the matching button,
 * which runs the same tab path. The screen width read first in onCreate sets the indicator's size,
 * positions and animation length. The second fragment is given this activity's count label so it
 * can update it.
 */
package com.example.wbn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.bll.Conn;

import java.util.ArrayList;

public class Left_Fragment_main extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1, mRadioButton2;
	private ImageView mImageView;

	private ViewPager mViewPager;

	private ArrayList<Fragment> mViews;
	private FragmentAdapter mFragmentAdapter;
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离  

	private Left_Fragment_wdsk leftFragmentwdsk = new Left_Fragment_wdsk();
	private Left_Fragment_xhsp leftFragmentxhsp = new Left_Fragment_xhsp();
	/**
	 * Screen width in pixels. It stays 0 until onCreate reads it, and the indicator layout,
	 * offsets and animation length all derive from it.
	 */
	int width = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_fragment_main);

		// 获取屏幕宽度
		WindowManager wm = getWindowManager();
		// Must run before iniController, which sizes the indicator to width / 2.
		width = wm.getDefaultDisplay().getWidth();

		// Order matters: the views are looked up first because the listener and adapter setup both
		// dereference them.
		iniController();
		iniListener();
		iniVariable();

		mRadioButton1.setChecked(true);
		mViewPager.setCurrentItem(0);
		mRadioButton1.setTextColor(Color.RED);
		mRadioButton1.getPaint().setFakeBoldText(true); //选中的显示加粗
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();// radioButton左边的位置，界面初始化时为0 在OnCheckedChanged当中使用前必须被初始化  
	}

	// 判断是否登陆
	@Override
	protected void onStart() {
		super.onStart();
		// If no one is logged in, the login screen opens and this one finishes. The cart count
		// call below still runs in both cases.
		if (!Conn.isLogin()) {
			startActivity(new Intent(this, Login.class));
			finish();
		}
    	// 显示购物车数量
		Conn.Text_gwc_Count(Left_Fragment_main.this);
	}
 
	private void iniVariable() {
		mViews = new ArrayList<Fragment>();
		mViews.add(leftFragmentwdsk);
		mViews.add(leftFragmentxhsp);

		// The label comes from this activity's layout, not the fragment's. It is handed over
		// before the adapter is set so the fragment's cart code can write the item count into it.
		leftFragmentxhsp.textsl = (TextView) findViewById(R.id.textsl);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mViews);
		mViewPager.setAdapter(mFragmentAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch slides the indicator from its last stored offset to the tab's own offset and
		// keeps it there after the animation ends (fill after). The duration is width / 2
		// milliseconds, so a 1080 px screen gives 540 ms.
		AnimationSet animationSet = new AnimationSet(true);
		if (checkedId == R.id.btn1) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, 0, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(width / 2);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(0);
		} else if (checkedId == R.id.btn2) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, width / 2, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(width / 2);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(1);
		}

		// Read after the animation starts so the next tap animates from this tab's offset: 0 for
		// the first button, width / 2 for the second.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}

	private float getCurrentCheckedRadioLeft() {
		// Indicator offset for the current checked state. If neither or both buttons report
		// checked, it falls back to the first tab's offset, 0.
		if (mRadioButton1.isChecked() && !mRadioButton2.isChecked()) {
			return 0;
		} else if (!mRadioButton1.isChecked() && mRadioButton2.isChecked()) {
			return width / 2;
		} else {
			return 0;
		}
	}

	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	private void iniController() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
		mImageView = (ImageView) findViewById(R.id.img1);
		// 设置横线宽度为屏宽的一半
		ViewGroup.LayoutParams para;
		para = mImageView.getLayoutParams();
		// Integer division, so an odd width such as 1081 gives 540.
		para.width = width / 2;
 
		mImageView.setLayoutParams(para);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Both labels return to the plain colour and weight before the selected one is set to
			// red and bold.
			resetTextView();
			if (position == 0) {
				mRadioButton1.setTextColor(Color.RED);
				mRadioButton1.getPaint().setFakeBoldText(true); //选中的显示加粗
				// The click checks the button, which runs onCheckedChanged to move the indicator
				// and set the pager to this same page.
				mRadioButton1.performClick();
			} else if (position == 1) {
				mRadioButton2.setTextColor(Color.RED);
				mRadioButton2.getPaint().setFakeBoldText(true); //选中的显示加粗
				mRadioButton2.performClick();
			}
		}

	}

	private void resetTextView() {
		mRadioButton1.setTextColor(getResources()
				.getColor(R.color.Red1));
		mRadioButton2.setTextColor(getResources()
				.getColor(R.color.Red1));
		mRadioButton1.getPaint().setFakeBoldText(false);
		mRadioButton2.getPaint().setFakeBoldText(false);
	}
	
	/**
	 * Finishes the activity; the view argument is not used.
	 */
	public void onbtn_left(View v) {
		finish();
	}

}
