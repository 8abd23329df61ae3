/*
 * Shows a three-page swipeable intro and then hands over to the main screen. onCreate inflates
 * three page layouts into a ViewPager. It fills two page images and the start button from the
 * picture files listed in Conn.loadPictures. Both the skip button and the last page's button open
 * main and close this activity, and an inner listener swaps the three indicator dots as pages
 * change.
 */
package com.example.yindao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.bll.ImageUtils;
import com.example.wbn.R;
import com.example.wbn.main;

import java.util.ArrayList;

public class YinDaoActivity extends BaseActivity {

	//首页加载2图片按钮
	private ImageView imgview1;
	private ImageView imgview2;
	private ImageButton bntKaiShi;

	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;

	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_main);

		mViewPager = (ViewPager)findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPage0 = (ImageView)findViewById(R.id.page0);
		mPage1 = (ImageView)findViewById(R.id.page1);
		mPage2 = (ImageView)findViewById(R.id.page2);

		Button load_skip_btn = (Button)findViewById(R.id.load_skip_btn);
		load_skip_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(YinDaoActivity.this, main.class);
				YinDaoActivity.this.startActivity(intent);
				// finish drops the intro from the back stack, so pressing Back from main does not
				// return here.
				YinDaoActivity.this.finish();
			}
		});


		LayoutInflater mLi = LayoutInflater.from(this);
		// The pages are inflated with no parent, which is what the InflateParams suppression on
		// onCreate covers.
		View view1 = mLi.inflate(R.layout.load_main0, null);
		View view2 = mLi.inflate(R.layout.load_main1, null);
		View view3 = mLi.inflate(R.layout.load_main2, null);

		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("tab1");
		titles.add("tab2");
		titles.add("tab3");

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views,titles);
		mViewPager.setAdapter(mPagerAdapter);

		// imageView1, imageView2 and imgbnt1 live inside the inflated pages, not in the activity
		// layout, so they are looked up on view1, view2 and view3.
		imgview1 = (ImageView) view1.findViewById(R.id.imageView1);
		imgview2 = (ImageView) view2.findViewById(R.id.imageView2);
		
		bntKaiShi = (ImageButton) view3.findViewById(R.id.imgbnt1);
		bntKaiShi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(YinDaoActivity.this, main.class);
				YinDaoActivity.this.startActivity(intent);
				YinDaoActivity.this.finish();
			}
		});

		// Entries 0, 1 and 2 of Conn.loadPictures feed the first page image, the second page image
		// and the start button, in that order. If the list holds fewer than three entries, get
		// throws and the catch prints it. Any image not yet set keeps what its layout gave it.
		try {
			imgview1.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.getImageFullName(Conn.loadPictures.get(0))));
			imgview2.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.getImageFullName(Conn.loadPictures.get(1))));
			bntKaiShi.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.getImageFullName(Conn.loadPictures.get(2))));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each case marks the selected dot with page_now and resets to page only the dots beside it.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			}

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}

}
