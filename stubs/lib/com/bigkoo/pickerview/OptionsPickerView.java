/*
 * Builds a dialog of three NumberPicker wheels. setPicker stores the linked option lists, and fill
 * refreshes each wheel from the picks to its left. 确定 dismisses the dialog and reports the three
 * wheel values to the builder's listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (the library is not served here): a dialog
 * with up to three linked wheels; 确定 reports the picked index of each.
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}

	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;
		private String title = "";
		private int textColorCenter = 0xff000000;
		private int textSize = 18;
		private boolean outSideCancelable = true;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setTitleText(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The color is ignored in this stub, unlike Android-PickerView, which paints the wheel
		 * dividers with it.
		 */
		public Builder setDividerColor(int color) {
			return this;
		}

		public Builder setTextColorCenter(int color) {
			textColorCenter = color;
			return this;
		}

		public Builder setContentTextSize(int size) {
			textSize = size;
			return this;
		}

		public Builder setOutSideCancelable(boolean cancelable) {
			outSideCancelable = cancelable;
			return this;
		}

		public <T> OptionsPickerView<T> build() {
			return new OptionsPickerView<T>(this);
		}
	}

	private final Dialog dialog;
	private final NumberPicker[] wheels = new NumberPicker[3];
	private List<T> options1;
	private List<List<T>> options2;
	private List<List<List<T>>> options3;

	private OptionsPickerView(final Builder builder) {
		Context context = builder.context;
		dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		TextView title = new TextView(context);
		title.setText(builder.title);
		final Button submit = new Button(context);
		submit.setText("确定");
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submit);
		root.addView(bar);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = new NumberPicker(context);
			wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			if (android.os.Build.VERSION.SDK_INT >= 29) {
				wheels[i].setTextColor(builder.textColorCenter);
				wheels[i].setTextSize(builder.textSize * context.getResources().getDisplayMetrics().scaledDensity);
			}
			row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(row);
		dialog.setContentView(root);
		wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fill(1);
			}
		});
		wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fill(2);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				builder.listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(),
						wheels[2].getValue(), submit);
			}
		});
	}

	public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
		this.options1 = options1;
		this.options2 = options2;
		this.options3 = options3;
		fill(0);
	}

	/** The wheels index on and to the right of the given one show the items of the picks left of it. */
	private void fill(int from) {
		for (int i = from; i < wheels.length; i++) {
			List<?> items = i == 0 ? options1
					: i == 1 ? (options2 == null ? null : options2.get(wheels[0].getValue()))
					: (options3 == null ? null : options3.get(wheels[0].getValue()).get(wheels[1].getValue()));
			NumberPicker wheel = wheels[i];
			wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
			String[] texts = new String[items == null || items.isEmpty() ? 1 : items.size()];
			texts[0] = "";
			for (int j = 0; items != null && j < items.size(); j++) {
				Object item = items.get(j);
				texts[j] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
						: String.valueOf(item);
			}
			wheel.setDisplayedValues(null);
			wheel.setMinValue(0);
			wheel.setMaxValue(texts.length - 1);
			wheel.setDisplayedValues(texts);
			wheel.setValue(0);
		}
	}

	public void show() {
		dialog.show();
	}
}
