/*
 * Tests the person tab: header values, the month calendar that marks days with pictures, the row
 * of pictures opened from a day, the flat grid of all pictures, and changing the background
 * through the album and upload. calendar and covered read the adapter of the single month grid in
 * the ViewFlipper. swipeToNextMonth sends raw touch events to that grid to turn the month. A
 * picture's time is rewritten on the server to place it in next January, so the calendar is
 * checked across a year boundary.
 */
package com.galreno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.galreno.AppTest;
import com.galreno.R;
import com.galreno.adapter.CalendarAdapter;
import com.galreno.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The person tab: header, calendar, flat grid and background. */
public class PersonTest extends AppTest {

	/**
	 * Logs in and opens the person tab. The phone must already be signed up.
	 */
	private Activity personTab(String phone) throws Exception {
		Activity main = logIn(phone, "secret");
		tap(main, R.id.btn_person);
		return main;
	}

	private static CalendarAdapter calendar(Activity main) {
		// the flipper keeps one month: the one shown
		return (CalendarAdapter) ((GridView) ((ViewFlipper) main.findViewById(R.id.flipper)).getChildAt(0)).getAdapter();
	}

	/**
	 * Scans the 42 cells of a six-week month. The first cell whose date ends with the suffix
	 * decides, and the result is whether its has-image flag is "1". A suffix such as "-01-15"
	 * matches that day in any year.
	 */
	private static boolean covered(CalendarAdapter month, String date) {
		for (int i = 0; i < 42; i++) {
			if (month.getDateByClickItem(i).endsWith(date)) {
				return "1".equals(month.getHasImageByClickItem(i));
			}
		}
		return false;
	}

	/**
	 * A drag from x 200 to x 100, right to left, turns the calendar to the next month.
	 */
	private static void swipeToNextMonth(Activity main) {
		GridView month = (GridView) ((ViewFlipper) main.findViewById(R.id.flipper)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void headerCalendarAcrossTheYearAndFlatGrid() throws Exception {
		signUp("13800000121", "secret");
		String today = post("13800000121", "3", "今天");
		String later = post("13800000121", "4", "明年");
		Calendar next = Calendar.getInstance();
		// The second picture is moved to January 15 of next year by rewriting its time on the
		// server.
		next.set(next.get(Calendar.YEAR) + 1, Calendar.JANUARY, 15);
		server.pictures.get(later).time = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()) + " 10:00:00";

		final Activity main = personTab("13800000121");
		assertEquals("13800000121", text(main, R.id.i_name));
		// A new account shows 200 coins and level Lv1.
		assertEquals("200", text(main, R.id.i_jibi));
		assertEquals("Lv1", text(main, R.id.i_level));
		final String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return covered(calendar(main), date);
			}
		}, 5000);
		assertTrue(covered(calendar(main), date));
		assertEquals(View.VISIBLE, ((ViewFlipper) main.findViewById(R.id.flipper)).getChildAt(0).getVisibility());
		// today's cell opens its row of pictures, and a picture its page
		GridView month = (GridView) ((ViewFlipper) main.findViewById(R.id.flipper)).getChildAt(0);
		// Clicks the cell whose date is today, which opens that day's row of pictures.
		for (int i = 0; i < 42; i++) {
			if (calendar(main).getDateByClickItem(i).endsWith(date)) {
				month.performItemClick(month.getChildAt(i), i, i);
			}
		}
		final GridView row = (GridView) main.findViewById(R.id.popGridView);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return row.getAdapter() != null && row.getAdapter().getCount() == 1;
			}
		}, 5000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.popGridView_layout).getVisibility());
		row.performItemClick(row.getChildAt(0), 0, 0);
		assertEquals(today, shadowOf(main).getNextStartedActivity().getStringExtra("pic_id"));

		// With month index m (January being 0), 12 - m swipes reach next January. In October, for
		// example, m is 9 and three swipes pass November and December to January.
		int swipes = 12 - Calendar.getInstance().get(Calendar.MONTH);
		for (int i = 0; i < swipes; i++) {
			swipeToNextMonth(main);
			// Each swipe is followed by a pause before the next one.
			idleFor(300);
		}
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return covered(calendar(main), "-01-15");
			}
		}, 5000);
		assertEquals(next.get(Calendar.YEAR) + "年1月", text(main, R.id.currentMonth).trim());
		assertTrue(covered(calendar(main), "-01-15"));

		tap(main, R.id.person_calendar_pingpu);
		final GridView flat = (GridView) main.findViewById(R.id.pingpu_gridview);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return flat.getAdapter() != null && flat.getAdapter().getCount() == 2;
			}
		}, 5000);
		assertEquals(2, flat.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.no_pic_tv).getVisibility());
		// The flat grid holds two items. Item 1 is today's picture, so the picture dated next year
		// comes first.
		assertEquals(today, ((com.galreno.bean.SingleImageItemBean) flat.getAdapter().getItem(1)).pic_id);
	}

	@Test
	public void noPicturesSaysSo() throws Exception {
		signUp("13800000122", "secret");
		final Activity main = personTab("13800000122");
		tap(main, R.id.person_calendar_pingpu);
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return main.findViewById(R.id.no_pic_tv).getVisibility() == View.VISIBLE;
			}
		}, 5000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_pic_tv).getVisibility());
	}

	@Test
	public void backgroundChangesThroughTheAlbumAndOss() throws Exception {
		signUp("13800000123", "secret");
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		album.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(album, "sky.jpg"));
		// A 900×600 JPEG written to the public Pictures directory gives the album a picture to
		// pick.
		Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Activity main = logIn("13800000123", "secret");
		// a background picked before the upload credentials have arrived is not sent
		synchronized (server) {
			tap(main, R.id.btn_person);
			tap(main, R.id.person_top_layout);
			((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(0).performClick();
			idleFor(500);
			// The first pick, made while the lock is held, must end in the network toast.
			assertEquals("网络不给力...", lastToast());
		}
		// After the lock is released the test waits, then opens the sheet again and picks once
		// more.
		idleFor(1000);
		tap(main, R.id.person_top_layout);
		idleFor(1000);
		Dialog sheet = ShadowDialog.getLatestDialog();
		((LinearLayout) sheet.findViewById(R.id.sheet_items)).getChildAt(0).performClick();
		idleUntil(new Condition() {
			@Override
			public boolean holds() {
				return server.accounts.get("13800000123").backgroundPic.length() > 0;
			}
		}, 10000);
		// The new background path must be non-empty on the server and equal to the one User holds.
		assertEquals(server.accounts.get("13800000123").backgroundPic, User.getInstance().getBackground_pic_path());
	}
}
