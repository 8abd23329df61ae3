/*
 * Hosts the app's main screen: seven fragment pages in a ViewPager, a scrolling strip of seven
 * radio tabs with a sliding indicator image, and a left slide-out menu in a PopupWindow. Radio
 * checks and page swipes drive each other: onCheckedChanged sets the page, and
 * MyPagerOnPageChangeListener re-checks the matching tab, moves the indicator while dragging and
 * scrolls the tab strip. The popup is built lazily by getPopupWindow, and its header (user name
 * and avatar) is refreshed from Conn's login state in onStart. The back key needs two presses
 * within 2000 ms to leave, and onBackPressed, reached from the menu's exit button, asks before
 * logging the user out.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.bll.CrashHandler;
import com.example.bll.YYT_Static_List;
import com.example.bus.FragmentBus;
import com.example.dzhy.FragmentDZHY;
import com.example.fjcs.FragmentFJCS;
import com.example.util.CustomDialog;
import com.example.wbn.wxapi.wx_fx;
import com.example.wff.FragmentWFF;
import com.example.yiy.FragmentYYY;
import com.example.yyt.FragmentYYT;
import com.example.zxsc.FragmentZXSC;

import java.util.ArrayList;

public class main extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    //导航横幅==============================
    private RadioGroup mRadioGroup;
    /**
     * Tabs in order; the index of each button in onCheckedChanged and onPageSelected must match
     * its page's position in mViews.
     */
    private RadioButton mRadioButton1, mRadioButton2, mRadioButton3, mRadioButton4, mRadioButton5, mRadioButton6, mRadioButton7;
    private ImageView mImageView;
    private HorizontalScrollView mHorizontalScrollView;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Indicator step per tab, in the same units passed to Conn.dip2px; iniListener also sizes the
     * indicator to 100 and the radio group to 700 (7 × 100), so all three must change together.
     */
    private float mImageViewWidth = 100;
    /**
     * Page index as of the last onPageSelected; onPageScrolled compares the dragged position with
     * it to tell the swipe direction.
     */
    private int currentIndex;
    /**
     * Left edge of the checked tab, read from the rdo1 to rdo7 dimensions; onPageSelected
     * subtracts rdo2 from it to get the strip's scroll x.
     */
    private float mCurrentCheckedRadioLeft;
    public ViewPager mViewPager;
    /**
     * Page list handed to FragmentAdapter; filled in iniVariable in tab order, which differs from
     * the order of the fields below.
     */
    private ArrayList<Fragment> mViews;

    private FragmentZXSC mFragmentZXSC = new FragmentZXSC();
    private FragmentYYT mFragmentYYT = new FragmentYYT();
    private FragmentYYY mFragmentYYY = new FragmentYYY();
    private FragmentFJCS mFragmentFJCS = new FragmentFJCS();
    private FragmentDZHY mFragmentDZHY = new FragmentDZHY();
    private FragmentWFF mFragmentWFF = new FragmentWFF();
    private FragmentBus mFragmentBus = new FragmentBus();

    private PopupWindow popupWindow;

    /**
     * Switches to the first tab; clicking the radio button runs onCheckedChanged, which moves the
     * pager.
     */
    View.OnClickListener clickIndex = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mRadioButton1.performClick();
        }
    };

    /**
     * Opens the left menu. getPopupWindow either builds the popup or dismisses the one already
     * held, so the popup is shown again on every call.
     */
    View.OnClickListener popClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
        }
    };

    /**
     * Avatar tap while logged out; getPopupWindow here dismisses the open menu before the login
     * screen is started.
     */
    View.OnClickListener loginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getPopupWindow();
            if (!Conn.isLogin()) {
                startActivity(new Intent(main.this, Login.class));
            }
        }
    };

    /**
     * Goes through onBackPressed, so it shows the logout confirmation dialog rather than closing
     * the activity.
     */
    View.OnClickListener exitbnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sharing needs a logged-in user; without one the login screen opens instead.
     */
    View.OnClickListener fenxaingbnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            if (Conn.isLogin()) {
                startActivity(new Intent(main.this, wx_fx.class));
            } else {
                startActivity(new Intent(main.this, Login.class));
            }
        }
    };
    /**
     * Closes the menu and returns to the first tab through the same radio click as clickIndex.
     */
    View.OnClickListener shouyebnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            mRadioButton1.performClick();
        }
    };

    View.OnClickListener wangshangshangchengbnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            startActivity(new Intent(main.this, Left_wssc.class));
        }
    };

    View.OnClickListener bendishenghuobnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            startActivity(new Intent(main.this, Left_bdsh.class));
        }
    };

    View.OnClickListener gouwuchebnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            startActivity(new Intent(main.this, Left_gwc.class));
        }
    };
    View.OnClickListener wodeshoucangbnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            startActivity(new Intent(main.this, Left_Fragment_main.class));
        }
    };
    View.OnClickListener gerenzhongxinbnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            startActivity(new Intent(main.this, Left_grzx.class));
        }
    };
    View.OnClickListener hezuojiamengbnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            startActivity(new Intent(main.this, Left_hzjm.class));
        }
    };
    View.OnClickListener kefubangzhubnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            startActivity(new Intent(main.this, Left_kfbz.class));
        }
    };
    View.OnClickListener guanyuwobangnibnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getPopupWindow();
            startActivity(new Intent(main.this, Left_gywbn.class));
        }
    };
    /**
     * Menu views; they exist only after initPopuptWindow has inflated the popup layout.
     */
    Button shouye;
    Button gerenzhongxin;
    Button hezuojiameng;
    Button kefubangzhu;
    Button guanyuwobangni;
    Button fenxaing;
    Button exit;
    /**
     * Null until the popup is first built, which is why onStart checks before updating the header.
     */
    TextView userNameTextView;
    ImageView loginBtn;


    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A non-null bundle means the activity is being rebuilt from saved state; rather than
        // restoring fragments it relaunches the package's launch intent with CLEAR_TOP and
        // finishes this instance.
        if (savedInstanceState != null) {
            // 恢复状态时重新启动应用
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            finish();
            return;
        } else {
            // Registered so BaseActivity can track it; onDestroy removes it again.
            BaseActivity.addActivity(this);
            //设置全局异常捕获
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            //初始化前置方法
            iniController();
            iniListener();
            iniVariable();
            mRadioButton1.setChecked(true);
            // Stays -1 when there are no extras, since the NPE is swallowed. If extras exist
            // without an "id" key, Bundle.getInt returns 0, so tab becomes 0 and the pager still
            // goes to page 3.
            int tab = -1;
            try {
                tab = getIntent().getExtras().getInt("id");
            } catch (Exception e) {

            }
            if (tab == -1) {
                // Checking mRadioButton1 already selected page 0, so the red text is set here;
                // onPageSelected may not fire when the pager is already on page 0.
                mViewPager.setCurrentItem(0);
                mRadioButton1.setTextColor(Color.RED);
            } else {
                mViewPager.setCurrentItem(3);
            }

            // Recorded after the tab is chosen so it matches the checked radio.
            mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        }
    }

    @Override
    protected void onDestroy() {
        BaseActivity.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the direct call from the logout dialog.
        Conn.Text_gwc_Count(this);
        try {
            // Repeats the header setup from initPopuptWindow so a login or logout done elsewhere
            // shows up when the user returns. Logged in: name shown, name and avatar open the
            // profile editor. Logged out: name hidden, avatar uses loginListener.
            if (userNameTextView != null && loginBtn != null) {
                if (Conn.isLogin()) {
                    userNameTextView.setVisibility(View.VISIBLE);
                    userNameTextView.setText(Conn.getLoginUser().getMem_NickName());
                    userNameTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(main.this, Left_grzx_info_edit.class);
                            startActivity(intent);
                        }
                    });

                    loginBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(main.this, Left_grzx_info_edit.class);
                            startActivity(intent);
                        }
                    });
                    loginBtn.setImageResource(R.drawable.head_picture);
                } else {
                    userNameTextView.setVisibility(View.GONE);
                    loginBtn.setOnClickListener(loginListener);
                    loginBtn.setImageResource(R.drawable.head_login_image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void iniVariable() {
        mViews = new ArrayList<Fragment>();
        mViews.add(mFragmentYYT);
        mViews.add(mFragmentBus);
        mViews.add(mFragmentYYY);
        mViews.add(mFragmentFJCS);
        mViews.add(mFragmentZXSC);
        mViews.add(mFragmentWFF);
        mViews.add(mFragmentDZHY);
        // Page i of the adapter is mViews.get(i); e.g. tab btn2 selects index 1, FragmentBus.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mViews);
        mViewPager.setAdapter(mFragmentAdapter);
        // The left header button opens the slide-out menu through popClick.
        Button pop = (Button) findViewById(R.id.btn_left);
        pop.setOnClickListener(popClick);
    }

    /**
     * Public with a View argument, the signature for a click handler named in a layout; opens the
     * search screen.
     */
    public void onright_bnt(View v) {
        startActivity(new Intent(main.this, main_ss.class));
    }

    @Override

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.btn1) {
            mViewPager.setCurrentItem(0);
        } else if (checkedId == R.id.btn2) {
            mViewPager.setCurrentItem(1);
        } else if (checkedId == R.id.btn3) {
            mViewPager.setCurrentItem(2);
        } else if (checkedId == R.id.btn4) {
            mViewPager.setCurrentItem(3);
        } else if (checkedId == R.id.btn5) {
            mViewPager.setCurrentItem(4);
        } else if (checkedId == R.id.btn6) {
            mViewPager.setCurrentItem(5);
        } else if (checkedId == R.id.btn7) {
            mViewPager.setCurrentItem(6);
        }
    }

    /**
     * curIndex is always 0 here, so the margin is Conn.dip2px of 2 × 100 = 200, the slot of the
     * third tab; the layout params must be RelativeLayout ones or the cast throws and is only
     * logged.
     */
    public void mImageViewToScroll() {
        try {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            float curIndex = 0;
            lp.leftMargin = Conn.dip2px(this, curIndex * mImageViewWidth + 2 * mImageViewWidth);
            mImageView.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the rdo dimension of the first checked button in order 1 to 7, or 0 when none is
     * checked.
     */
    private float getCurrentCheckedRadioLeft() {
        if (mRadioButton1.isChecked()) {
            return getResources().getDimension(R.dimen.rdo1);
        } else if (mRadioButton2.isChecked()) {

            return getResources().getDimension(R.dimen.rdo2);
        } else if (mRadioButton3.isChecked()) {

            return getResources().getDimension(R.dimen.rdo3);
        } else if (mRadioButton4.isChecked()) {

            return getResources().getDimension(R.dimen.rdo4);
        } else if (mRadioButton5.isChecked()) {
            return getResources().getDimension(R.dimen.rdo5);
        } else if (mRadioButton6.isChecked()) {
            return getResources().getDimension(R.dimen.rdo6);
        } else if (mRadioButton7.isChecked()) {
            return getResources().getDimension(R.dimen.rdo7);
        }
        return 0;
    }

    /**
     * Keeps the tab strip in step with the pager: the indicator follows the finger during a drag,
     * and the checked tab, red text and strip scroll follow each page change.
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();

            if (currentIndex == position) {
                lp.leftMargin = Conn.dip2px(main.this, (currentIndex * mImageViewWidth) + mImageViewWidth
                        * positionOffset);
            } else {
                lp.leftMargin = Conn.dip2px(main.this, (currentIndex * mImageViewWidth) + (-mImageViewWidth)
                        * (1 - positionOffset));
            }

            mImageView.setLayoutParams(lp);

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every tab first so only the tab for this position ends up red and checked.
            // setChecked then runs onCheckedChanged, which sets the same page again.
            resetTextView();
            if (position == 0) {
                mRadioButton1.setTextColor(Color.RED);
                mRadioButton1.setChecked(true);
                mCurrentCheckedRadioLeft = getResources().getDimension(R.dimen.rdo1);
            } else if (position == 1) {
                mRadioButton2.setTextColor(Color.RED);
                mRadioButton2.setChecked(true);
                mCurrentCheckedRadioLeft = getResources().getDimension(R.dimen.rdo2);
            } else if (position == 2) {
                mRadioButton3.setTextColor(Color.RED);
                mRadioButton3.setChecked(true);
                mCurrentCheckedRadioLeft = getResources().getDimension(R.dimen.rdo3);
            } else if (position == 3) {
                mRadioButton4.setTextColor(Color.RED);
                mRadioButton4.setChecked(true);
                mCurrentCheckedRadioLeft = getResources().getDimension(R.dimen.rdo4);
            } else if (position == 4) {
                mRadioButton5.setTextColor(Color.RED);
                mRadioButton5.setChecked(true);
                mCurrentCheckedRadioLeft = getResources().getDimension(R.dimen.rdo5);
            } else if (position == 5) {
                mRadioButton6.setTextColor(Color.RED);
                mRadioButton6.setChecked(true);
                mCurrentCheckedRadioLeft = getResources().getDimension(R.dimen.rdo6);
            } else if (position == 6) {
                mRadioButton7.setTextColor(Color.RED);
                mRadioButton7.setChecked(true);
                mCurrentCheckedRadioLeft = getResources().getDimension(R.dimen.rdo7);
            }
            // Scroll x is the checked tab's left minus rdo2; e.g. selecting tab 2 gives x = 0, and
            // later tabs scroll the strip so the tab before them stays in view.
            mHorizontalScrollView.smoothScrollTo(

                    (int) mCurrentCheckedRadioLeft
                            - (int) getResources().getDimension(R.dimen.rdo2),

                    0);
            // Updated last so onPageScrolled measures the next drag from the page now shown.
            currentIndex = position;
        }

    }

    private void iniListener() {
        // Both listeners are needed for the two-way link between the tabs and the pager.
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

        ViewGroup.LayoutParams lp = mRadioGroup.getLayoutParams();
        // Fixes the group at seven indicator steps so the HorizontalScrollView has room to scroll.
        lp.width = Conn.dip2px(this, 700);
        mRadioGroup.setLayoutParams(lp);

        ViewGroup.LayoutParams viewlp = mImageView.getLayoutParams();
        // Must equal mImageViewWidth, because onPageScrolled moves the indicator in steps of that
        // size.
        viewlp.width = Conn.dip2px(this, 100);
        mImageView.setLayoutParams(viewlp);

    }

    private void iniController() {
        // All lookups are against activity_main; a missing id leaves null and fails later in
        // iniListener or onCreate.
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
        mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
        mRadioButton3 = (RadioButton) findViewById(R.id.btn3);
        mRadioButton4 = (RadioButton) findViewById(R.id.btn4);
        mRadioButton5 = (RadioButton) findViewById(R.id.btn5);
        mRadioButton6 = (RadioButton) findViewById(R.id.btn6);
        mRadioButton7 = (RadioButton) findViewById(R.id.btn7);
        mImageView = (ImageView) findViewById(R.id.img1);

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    private void resetTextView() {
        // Black is the unselected colour; onPageSelected sets the chosen tab red after this.
        mRadioButton1.setTextColor(getResources().getColor(R.color.black));
        mRadioButton2.setTextColor(getResources().getColor(R.color.black));
        mRadioButton3.setTextColor(getResources().getColor(R.color.black));
        mRadioButton4.setTextColor(getResources().getColor(R.color.black));
        mRadioButton5.setTextColor(getResources().getColor(R.color.black));
        mRadioButton6.setTextColor(getResources().getColor(R.color.black));
        mRadioButton7.setTextColor(getResources().getColor(R.color.black));

        // Unchecks all seven so the next setChecked leaves exactly one checked.
        mRadioButton1.setChecked(false);
        mRadioButton2.setChecked(false);
        mRadioButton3.setChecked(false);
        mRadioButton4.setChecked(false);
        mRadioButton5.setChecked(false);
        mRadioButton6.setChecked(false);
        mRadioButton7.setChecked(false);

    }

    /**
     * 初始化弹出窗
     */
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);

        // The popup is 150 wide (through Conn.dip2px), fills the height, and is focusable because
        // of the last argument.
        popupWindow = new PopupWindow(popupWindow_view, Conn.dip2px(this, 150), ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        shouye = (Button) popupWindow_view.findViewById(R.id.shouye);
        gerenzhongxin = (Button) popupWindow_view.findViewById(R.id.gerenzhongxin);
        exit = (Button) popupWindow_view.findViewById(R.id.exit);
        fenxaing = (Button) popupWindow_view.findViewById(R.id.fenxiang);
        hezuojiameng = (Button) popupWindow_view.findViewById(R.id.hezuojiameng);
        kefubangzhu = (Button) popupWindow_view.findViewById(R.id.kefubangzhu);
        guanyuwobangni = (Button) popupWindow_view.findViewById(R.id.guanyuwobangni);
        loginBtn = (ImageView) popupWindow_view.findViewById(R.id.left_to_login_image);
        userNameTextView = (TextView) popupWindow_view.findViewById(R.id.left_user_name_textview);

        // Same login branch as onStart, run here because the header views have only just been
        // created.
        if (Conn.isLogin()) {
            userNameTextView.setVisibility(View.VISIBLE);
            userNameTextView.setText(Conn.getLoginUser().getMem_NickName());
            userNameTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(main.this, Left_grzx_info_edit.class);
                    startActivity(intent);
                }
            });

            loginBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(main.this, Left_grzx_info_edit.class);
                    startActivity(intent);
                }
            });
            loginBtn.setImageResource(R.drawable.head_picture);
        } else {
            userNameTextView.setVisibility(View.GONE);
            loginBtn.setOnClickListener(loginListener);
            loginBtn.setImageResource(R.drawable.head_login_image);
        }

        shouye.setOnClickListener(shouyebnt);
        gerenzhongxin.setOnClickListener(gerenzhongxinbnt);
        hezuojiameng.setOnClickListener(hezuojiamengbnt);
        kefubangzhu.setOnClickListener(kefubangzhubnt);
        guanyuwobangni.setOnClickListener(guanyuwobangnibnt);
        fenxaing.setOnClickListener(fenxaingbnt);
        exit.setOnClickListener(exitbnt);

        // Touching the popup's own view dismisses it and drops the reference, so the next
        // getPopupWindow inflates a fresh popup. Returning false lets the touch continue to the
        // view.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {

                    popupWindow.dismiss();

                    popupWindow = null;

                }

                return false;

            }

        });
    }

    /**
     * Toggles the menu: an existing popup is dismissed but kept for reuse, and a missing one is
     * built. Menu buttons call it to close the menu before acting, and popClick calls it just
     * before showAtLocation.
     */
    private void getPopupWindow() {

        if (popupWindow != null) {

            popupWindow.dismiss();

        } else {

            initPopuptWindow();

        }

    }

    /**
     * Time of the last first back press; 0 at start, so the first press always shows the toast.
     */
    private long exitTime = 0;

    //监听返回---是否退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only ACTION_DOWN of the back key is handled here; it returns true without calling super,
        // and every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press within 2000 ms sends the user to the home screen and finishes;
            // otherwise the toast is shown and the timer restarts.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();

                exitTime = System.currentTimeMillis();

            } else {

                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
                finish();

            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        try {

            // Left button "否" only closes the menu and the dialog; right button "是" logs out.
            final CustomDialog customDialog = new CustomDialog(this, "确认要退出账户？", "否", "是");
            customDialog.setLeftOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        getPopupWindow();
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customDialog.setRightOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Order: clear the stored login, reset Conn.getListjw() slot 1 and the
                        // YYT_Static_List array, then call onStart directly so the popup header
                        // changes to the logged-out state and mFragmentYYT reloads.
                        getPopupWindow();
                        Conn.clearLoginUser(main.this);
                        Conn.getListjw().set(1, "0");
                        String[] array = "".split("_");
                        YYT_Static_List.setYYT_Array(array);
                        main.this.onStart();
                        mFragmentYYT.onStart();
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Errors while building or showing the dialog are logged and the activity stays open.
            customDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
