/*
 * Builds a fixed six-week month grid for a GridView. The constructor works out which month to show
 * and fills 42 date strings, starting from the Sunday on or before the 1st. It then flags the
 * in-month days that have a cover. getView reads those arrays to draw each cell.
 * notifyDataSetChanged re-flags covers from the shared coverList, so callers change that list and
 * then call it. The start and end positions map the month's first and last day to grid positions
 * below a week-name row.
 */
package com.galreno.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.bean.CalendarCoverPic;
import com.galreno.bean.DayNumber;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 个人页日历：今天所在月份移动jumpMonth个月后的6x7格，有作品的日子显示封面
 */
public class CalendarAdapter extends BaseAdapter {

	/** 点击判断中的7格偏移（日历上方一行星期名） */
	private static final int WEEK_ROW = 7;

	private final Context context;
	private final List<CalendarCoverPic> coverList;
	private final DayNumber days = new DayNumber();
	/**
	 * Each cell's date as zero-padded year-month-day text, the key matched against cover dates and
	 * against today.
	 */
	private final String[] dates = new String[42];
	private final int showYear;
	private final int showMonth;
	/**
	 * Grid index of the month's 1st: a Sunday gives 0 and a Saturday gives 6.
	 */
	private final int firstIndex;
	private final int lastIndex;
	private final String today;

	public CalendarAdapter(Context context, Resources resources, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, List<CalendarCoverPic> coverList) {
		this.context = context;
		this.coverList = coverList;
		// Counts months from year zero so that jumps wrap across years. For example, month_c 12
		// with jumpMonth 1 gives showMonth 1 of the next year, and month_c 1 with jumpMonth -1
		// gives month 12 of the year before.
		int months = (year_c + jumpYear) * 12 + month_c - 1 + jumpMonth;
		showYear = months / 12;
		showMonth = months % 12 + 1;
		today = date(year_c, month_c, day_c);
		Calendar calendar = Calendar.getInstance();
		// Clearing first drops the current time fields, so only the year, month and day set below
		// count.
		calendar.clear();
		calendar.set(showYear, showMonth - 1, 1);
		firstIndex = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// For example, a month starting on a Wednesday (firstIndex 3) with 30 days ends at index
		// 32. Since firstIndex is at most 6, even a 31-day month ends by index 36, inside the 42
		// cells.
		lastIndex = firstIndex + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
		// Steps back to the Sunday that starts the first row, so the leading cells show the end of
		// the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, -firstIndex);
		for (int i = 0; i < 42; i++) {
			dates[i] = date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			// Stored as "day.yyyy-MM-dd"; getView shows the part before the dot.
			days.dayNumber[i] = calendar.get(Calendar.DAY_OF_MONTH) + "." + dates[i];
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		markCovers();
	}

	private static String date(int year, int month, int day) {
		return String.format("%04d-%02d-%02d", year, month, day);
	}

	/** 标出本月中有封面的日子 */
	private void markCovers() {
		for (int i = 0; i < 42; i++) {
			// Days shown from neighbouring months never get a cover, even when one matches their
			// date.
			days.hasImage[i] = i >= firstIndex && i <= lastIndex && cover(i) != null ? "1" : "0";
		}
	}

	/**
	 * Linear scan: with duplicate dates the first matching cover wins, and no match gives null.
	 */
	private CalendarCoverPic cover(int position) {
		for (CalendarCoverPic pic : coverList) {
			if (dates[position].equals(pic.date)) {
				return pic;
			}
		}
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		markCovers();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 42;
	}

	@Override
	public Object getItem(int position) {
		return days.dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_day, parent, false);
		}
		TextView number = (TextView) convertView.findViewById(R.id.day_number);
		ImageView image = (ImageView) convertView.findViewById(R.id.day_cover);
		number.setText(days.dayNumber[position].split("\\.")[0]);
		boolean inMonth = position >= firstIndex && position <= lastIndex;
		// Today is found by string equality, so it relies on date() formatting both sides the same
		// way.
		number.setTextColor(!inMonth ? Color.LTGRAY : dates[position].equals(today) ? Color.RED : Color.DKGRAY);
		// The flag, not the list, decides visibility. The image is hidden otherwise because a
		// recycled cell may still show an older cover.
		if ("1".equals(days.hasImage[position])) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(cover(position).thumb_pic_url, image);
		} else {
			image.setVisibility(View.GONE);
		}
		return convertView;
	}

	public int getStartPosition() {
		// For example, firstIndex 3 gives 10, the position of the 1st in a grid that begins with
		// seven week-name cells.
		return firstIndex + WEEK_ROW;
	}

	public int getEndPosition() {
		return lastIndex + WEEK_ROW;
	}

	/** "日.yyyy-MM-dd" */
	public String getDateByClickItem(int position) {
		return days.dayNumber[position];
	}

	public String getHasImageByClickItem(int position) {
		return days.hasImage[position];
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}
}
