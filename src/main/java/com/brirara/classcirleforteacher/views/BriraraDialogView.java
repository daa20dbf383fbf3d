/*
 * Builds a themed two-button dialog: the Builder collects the title, button texts, listeners and
 * cancelability, and create applies them all to the dialog_common_view layout.
 */
package com.brirara.classcirleforteacher.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

/**
 * 确认对话框 (layout dialog_common_view): a title and two buttons, made by its Builder. A button
 * closes the dialog and then calls its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class BriraraDialogView extends Dialog {

	/**
	 * theme is a style resource; create always passes Theme_Dialog.
	 */
	public BriraraDialogView(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		/**
		 * True unless setCancelable(false) is called, so dismissing with the back key is on by
		 * default.
		 */
		private boolean cancelable = true;
		private String title;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setTsingTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Each call makes a new dialog from the stored values, so one Builder can produce several
		 * dialogs.
		 */
		public BriraraDialogView create() {
			final BriraraDialogView dialog = new BriraraDialogView(context, R.style.Theme_Dialog);
			dialog.setContentView(R.layout.dialog_common_view);
			dialog.setCancelable(cancelable);
			((TextView) dialog.findViewById(R.id.textview_title)).setText(title);
			setButton(dialog, R.id.button_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.button_nagetive, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * Both setPositiveButton and setNegativeButton must be called before create, because a
		 * click calls the listener without a null check.
		 */
		private void setButton(final BriraraDialogView dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so the listener's code
					// sees it already closed.
					dialog.dismiss();
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
