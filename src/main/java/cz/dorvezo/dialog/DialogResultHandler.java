/*
 * Routes an Android dialog button click to one of three optional callbacks chosen through the
 * nested builder, which collects them with a dismiss flag before build creates the immutable
 * handler. onClick maps the positive, negative and neutral button codes to their callback, and
 * tryRun does the work, optionally dismissing the dialog first.
 */
package cz.dorvezo.dialog;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

import java.util.function.Consumer;

public final class DialogResultHandler implements DialogInterface.OnClickListener
{

	@FunctionalInterface
	public interface OnResult extends Consumer<DialogInterface>
	{
	}

	public static final class Builder
	{
		/**
		 * All three callbacks start null and auto-dismiss starts false, so a button left unset
		 * does nothing when clicked.
		 */
		private OnResult mPositive = null;
		private OnResult mNegative = null;
		private OnResult mNeutral = null;
		private boolean mAutoDismiss = false;

		public Builder onPositive(@Nullable OnResult onPositive)
		{
			mPositive = onPositive;
			return this;
		}

		public Builder onNegative(@Nullable OnResult onNegative)
		{
			mNegative = onNegative;
			return this;
		}

		public Builder onNeutral(@Nullable OnResult onNeutral)
		{
			mNeutral = onNeutral;
			return this;
		}

		/**
		 * @see #autoDismiss(boolean)
		 */
		public Builder autoDismiss()
		{
			return autoDismiss(true);
		}

		/**
		 * Configures whether the dialog should be automatically dismissed
		 * before the result handler is invoked. The behaviour defaults to
		 * not dismissing the dialog.
		 *
		 * @param autoDismiss Whether the dialog should be dismissed
		 * @return this
		 */
		public Builder autoDismiss(boolean autoDismiss)
		{
			mAutoDismiss = autoDismiss;
			return this;
		}

		public DialogResultHandler build()
		{
			return new DialogResultHandler(mPositive, mNegative, mNeutral, mAutoDismiss);
		}
	}

	private final OnResult mPositive;
	private final OnResult mNegative;
	private final OnResult mNeutral;
	private final boolean mAutoDismiss;

	private DialogResultHandler(@Nullable OnResult onPositive,
			@Nullable OnResult onNegative,
			@Nullable OnResult onNeutral,
			boolean autoDismiss)
	{
		mPositive = onPositive;
		mNegative = onNegative;
		mNeutral = onNeutral;
		mAutoDismiss = autoDismiss;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Any other code, such as a list item index, matches no case and is ignored without
		// dismissing the dialog.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				tryRun(mPositive, dialog);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				tryRun(mNegative, dialog);
				break;

			case DialogInterface.BUTTON_NEUTRAL:
				tryRun(mNeutral, dialog);
				break;
		}
	}

	private void tryRun(@Nullable OnResult callback, DialogInterface dialog)
	{
		// Dismissal comes before the callback and happens even when that button has no callback,
		// so with auto-dismiss on, an unset button still closes the dialog.
		if (mAutoDismiss) {
			dialog.dismiss();
		}

		if (callback != null) {
			callback.accept(dialog);
		}
	}
}
