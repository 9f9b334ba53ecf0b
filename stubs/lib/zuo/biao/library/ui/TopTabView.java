/*
 * Builds a horizontal strip of equal-width TextView tabs from titles. select recolors the tabs,
 * records the position and tells the listener, and bindView selects the stored position.
 */
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for ZBLibrary's TopTabView (the library is not served here): a strip of tabs built from
 * titles; tapping one selects it and tells the listener.
 */
public class TopTabView {

	public interface OnTabSelectedListener {
		void onTabSelected(TextView tvTab, int position, int id);
	}

	private final Activity context;
	private LinearLayout strip;
	private TextView[] tabs = new TextView[0];
	private int currentPosition;
	private OnTabSelectedListener listener;

	public TopTabView(Activity context, Resources resources) {
		this.context = context;
	}

	public View createView(LayoutInflater inflater) {
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		return strip;
	}

	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	public void bindView(String[] names) {
		strip.removeAllViews();
		tabs = new TextView[names.length];
		for (int i = 0; i < names.length; i++) {
			final int position = i;
			tabs[i] = new TextView(context);
			tabs[i].setId(View.generateViewId());
			tabs[i].setText(names[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, 24, 0, 24);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
			strip.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		select(currentPosition);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public void select(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
			tabs[i].setBackgroundColor(i == position ? 0xff1e88e5 : Color.WHITE);
		}
		currentPosition = position;
		if (listener != null) {
			listener.onTabSelected(tabs[position], position, tabs[position].getId());
		}
	}

	public int getCount() {
		return tabs.length;
	}

	public TextView getCurrentTab() {
		return tabs[currentPosition];
	}
}
