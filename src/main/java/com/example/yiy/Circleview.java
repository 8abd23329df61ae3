/*
 * Draws a lottery pointer and spins it on a background thread until it reaches a target angle. The
 * constructor starts the thread, which sleeps while stopRoter is true. A caller picks the target
 * with setStopPlace, starts the spin with setStopRoter(false) and supplies the server result with
 * setPerson. Each 4 ms tick adds one degree to Angel and requests a redraw, and onDraw turns the
 * pointer by Angel. Reaching maxAngel ends the spin, and showResult passes the result to the host
 * on its UI thread, so the context must be a FragmentYIY.
 */
package com.example.yiy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.example.bll.Conn;
import com.example.bll.YIY_Static_List;
import com.example.model.YIY_LuckyRecordTopTen;
import com.example.wbn.R;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class Circleview extends ImageView implements Runnable {

	private boolean bInitComplete = false;
	/**
	 * This flag is written by the UI thread and read by the spin thread, hence volatile. It starts
	 * true so the thread idles until a spin is requested.
	 */
	private volatile boolean stopRoter = true;
	float Angel = 0;
	Matrix matx = new Matrix();
	Random random = new Random();
	float maxAngel = 0;
	int screnWidth = 0;
	private Context context;
	private Bitmap pointerBitmap;
	private JSONObject person;
	private Thread thread;

	public Circleview(Context context, int screnWidth) {
		super(context);
		this.context = context;
		this.screnWidth = screnWidth;
		init();

		// The thread runs until interrupted, which onDetachedFromWindow does when the screen goes.
		thread = new Thread(this);
		thread.start();
		
	}

	@Override
	protected void onDetachedFromWindow() {
		thread.interrupt();
		super.onDetachedFromWindow();
	}
	public void init() {

		this.pointerBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_lottery_pointer);

		this.bInitComplete = true;
	}

	public void setRotate_degree(float degree) {
		this.Angel = degree;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		matx.reset();
		canvas.drawColor(Color.TRANSPARENT);
		if (this.bInitComplete) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			
			// The pointer is placed near the horizontal centre, 2 dp to the left, with its bottom
			// edge 20 dp below the middle of the 300 dp frame.
			matx.setTranslate((screnWidth/2) - (pointerBitmap.getWidth()/2) - Conn.dip2px(getContext(), 2), Conn.dip2px(getContext(), 300)/2-pointerBitmap.getHeight()+Conn.dip2px(getContext(),20));
			// preRotate turns the bitmap in its own coordinates before the translation. The pivot
			// is at its horizontal centre, 18 dp above its bottom edge.
			matx.preRotate(this.Angel, pointerBitmap
					.getWidth() / 2, pointerBitmap.getHeight()-Conn.dip2px(getContext(), 18));
			canvas.drawBitmap(pointerBitmap, matx, paint);

		}
	}

	private void showResult() {
		try {
			((FragmentYIY)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (person != null && person.getBoolean("IsLucky")) {
							try {
								//加入最近获奖列表
								if (person.has("LuckyInfo") && !person.isNull("LuckyInfo")) {
									JSONObject luckyInfo = person.getJSONObject("LuckyInfo");
									if (luckyInfo.has("SA_AwardName") && !luckyInfo.isNull("SA_AwardName")) {
										String flowString = luckyInfo.getString("SA_AwardName");
										YIY_LuckyRecordTopTen record =new YIY_LuckyRecordTopTen();
										record.setDate("1分钟前");
										record.setPhone(Conn.encryptPhone());
										record.setAwardName(flowString+"流量");
										List<YIY_LuckyRecordTopTen> listYIY_LuckyRecordTopTen = YIY_Static_List.getListYIY_LuckyRecordTopTen();
										if (listYIY_LuckyRecordTopTen.size() > 0) {
											listYIY_LuckyRecordTopTen.add(0, record);
										} else {
											listYIY_LuckyRecordTopTen.add(record);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							((FragmentYIY)context).OnTiShiZhongjiang(person.getString("options"));
						}else{
							((FragmentYIY)context).OnTiShiWeiZhongJiang(person.getString("options"));
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void run() {
		while (true) {
			try {
				if (!isStopRoter()) {
					// maxAngel 0 means no target yet. Stopping calls showResult from this thread.
					if ((maxAngel!=0.0f)&&(Angel >= maxAngel)) {
						setStopRoter(true);
						maxAngel = 0;
						continue;
					}

					if (maxAngel - Angel < 360) {
						setRotate_degree(Angel += 1);
					} else {
						setRotate_degree(Angel += 1);
					}
					this.postInvalidate();//更新界面
				}
				Thread.sleep(4);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	public void setStopPlace(int place) {
		getRoterByPlace(place);
	}

	void getRoterByPlace(int place) {
		float roter = getRoteCenter(place);
		float currentRoter = getCurrentRoter();
		float difRoter = currentRoter - roter;
		// Adds 1080 degrees minus the gap between the current position and the target, so maxAngel
		// lands on roter modulo 360, well over a full turn ahead. Example: Angel 400 gives current
		// 40. A target of 180 then gives difRoter -140 and maxAngel 1620, which is four turns plus
		// 180.
		maxAngel = Angel + 720 + 360 - difRoter;
		
	}

	/**
	 * Maps a place code to one of ten 36-degree sectors and returns that sector's start shifted up
	 * or down by 0 to 14 degrees. Example: place 2 gives sector 6, so the result is 180 plus or
	 * minus up to 14. Codes not listed, 0 among them, pick sector 1, 3, 5 or 7 at random.
	 */
	float getRoteCenter(int place) {
		int i;
		switch (place) {
		case -4:
			i = 7;
			break;
		case -3:
			i = 5;
			break;
		case -2:
			i = 3;
			break;
		case -1:
			i = 1;
			break;
		case 1:
			i = 9;
			break;
		case 2:
			i = 6;
			break;
		case 3:
			i = 4;
			break;
		case 4:
			i = 10;
			break;
		case 5:
			i = 8;
			break;
		case 9:
			i = 2;
			break;
		default:
			int intemp = random.nextInt(4);
			i = intemp * 2 + 1;
			break;
		}
		int plus_minus = random.nextInt(2);
		float roter;
		int stempRoter = random.nextInt(15);
		if (plus_minus == 0) {
			roter = ((i - 1) * 36) + stempRoter;
		} else {
			roter = ((i - 1) * 36) - stempRoter;
		}
		return roter;
	}

	float getCurrentRoter() {
		int current = (int) Angel / 360;
		// Gives Angel modulo 360 for non-negative Angel; for example, 800 gives 80.
		return (current == 0) ? Angel : (Angel - current * 360);
	}

	public boolean isStopRoter() {
		return stopRoter;
	}

	public void setStopRoter(boolean stopRoter) {
		if (stopRoter) {
			showResult();
		}
		this.stopRoter = stopRoter;
	}

	public void setPerson(JSONObject person) {
		this.person = person;
	}

}
