package zuo.biao.library.ui;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for ZBLibrary's AlertDialog (the library is not served here): a title, a message, a
 * positive and an optional negative button; a click reports the request code and which button.
 */
public class AlertDialog {

	public interface OnDialogButtonClickListener {
		void onDialogButtonClick(int requestCode, boolean isPositive);
	}

	private final android.app.AlertDialog dialog;

	public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
			final int requestCode, final OnDialogButtonClickListener listener) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
				.setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onDialogButtonClick(requestCode, true);
					}
				});
		if (showNegativeButton) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					listener.onDialogButtonClick(requestCode, false);
				}
			});
		}
		dialog = builder.create();
	}

	public void show() {
		dialog.show();
	}
}
