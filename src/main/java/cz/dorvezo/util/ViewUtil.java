package cz.dorvezo.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.font.FontService;
import cz.dorvezo.startup.Embryo;

import java.util.Locale;

/**
 * View helpers shared by the classic (non-Compose) screens: the app font on dialogs, menus and
 * snackbars, theme colour tinting of view trees, and creation of styled form views.
 */
public final class ViewUtil {

	private static final Log LOG = new Log(ViewUtil.class);

	/**
	 * Helpers whose result depends on the layout direction or on a theme style attribute.
	 */
	public static final Api API = new Api();

	private ViewUtil() {
	}

	public static final class Api {

		private Api() {
		}

		/**
		 * True when the current locale lays text out right to left.
		 */
		public boolean isRtl() {
			return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
		}

		/**
		 * True when the view itself is laid out right to left.
		 */
		public boolean isRtl(@NonNull View view) {
			return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		}

		/**
		 * Puts the app font on every item title of the menu, and of its sub-menus when
		 * {@code includeSubMenus} is set.
		 */
		public void applyFontToMenu(@Nullable Menu menu, boolean includeSubMenus) {
			if (menu == null)
				return;
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				CharSequence title = item.getTitle();
				if (title != null)
					item.setTitle(getFontSpannableString(title));
				if (includeSubMenus && item.hasSubMenu())
					applyFontToMenu(item.getSubMenu(), true);
			}
		}

		/**
		 * Text follows the layout direction, so forms read correctly in RTL languages.
		 */
		public void setTextAlignment(@NonNull View view) {
			view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			view.setTextDirection(isRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
		}

		public TextView createTextView(@NonNull Context context, @AttrRes int styleAttr) {
			TextView view = new TextView(context, null, styleAttr);
			applyFont(view);
			return view;
		}

		public TextInputEditText createTextInputEditText(@NonNull Context context, @AttrRes int styleAttr) {
			TextInputEditText view = new TextInputEditText(context, null, styleAttr);
			applyFont(view);
			return view;
		}

		public Button createButton(@NonNull Context context, @AttrRes int styleAttr) {
			Button view = new Button(context, null, styleAttr);
			applyFont(view);
			return view;
		}
	}

	/**
	 * The app's default font, or null while the font service is not available.
	 */
	@Nullable
	static Typeface getDefaultFont() {
		try {
			return Embryo.getService(FontService.class).getDefaultFont();
		} catch (RuntimeException e) {
			LOG.warning("Font service not available: %s", e);
			return null;
		}
	}

	static SpannableString getFontSpannableString(@NonNull CharSequence text) {
		SpannableString spannable = new SpannableString(text);
		Typeface font = getDefaultFont();
		if (font != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			spannable.setSpan(new TypefaceSpan(font), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	private static void applyFont(@Nullable TextView view) {
		if (view == null)
			return;
		Typeface font = getDefaultFont();
		if (font != null)
			view.setTypeface(font, view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL);
	}

	private static void applyFontToTree(@Nullable View view) {
		if (view instanceof TextView) {
			applyFont((TextView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				applyFontToTree(group.getChildAt(i));
		}
	}

	/**
	 * Once the dialog is shown, its title, message, list and buttons get the app font.
	 */
	public static void setDialogShowListener(@NonNull Dialog dialog) {
		dialog.setOnShowListener(d -> applyFontToShownDialog(dialog));
	}

	/**
	 * Same as {@link #setDialogShowListener(Dialog)}, for a dialog about to be shown.
	 */
	public static void applyFontToDialog(@NonNull Dialog dialog) {
		setDialogShowListener(dialog);
	}

	private static void applyFontToShownDialog(@NonNull Dialog dialog) {
		if (dialog.getWindow() != null)
			applyFontToTree(dialog.getWindow().getDecorView());
	}

	public static void applyFontToSnackbar(@NonNull Snackbar snackbar) {
		applyFontToTree(snackbar.getView());
	}

	/**
	 * Sets the text colour of every TextView in the tree, except views whose id is excluded.
	 */
	public static void applyTextColorToAllTextViews(@Nullable View view, @ColorInt int color, int... excludeIds) {
		if (view == null || isExcluded(view, excludeIds))
			return;
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				applyTextColorToAllTextViews(group.getChildAt(i), color, excludeIds);
		}
	}

	/**
	 * Tints every ImageView in the tree, except views whose id is excluded.
	 */
	public static void applyTintToAllImageViews(@Nullable View view, @ColorInt int color, int... excludeIds) {
		if (view == null || isExcluded(view, excludeIds))
			return;
		if (view instanceof ImageView) {
			((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				applyTintToAllImageViews(group.getChildAt(i), color, excludeIds);
		}
	}

	private static boolean isExcluded(@NonNull View view, @Nullable int[] excludeIds) {
		if (excludeIds == null || view.getId() == View.NO_ID)
			return false;
		for (int id : excludeIds) {
			if (id == view.getId())
				return true;
		}
		return false;
	}

	/**
	 * A dialog builder with an indeterminate progress bar next to the message. A null message
	 * leaves only the bar.
	 */
	public static AlertDialog.Builder createProgressDialog(@NonNull Context context, @Nullable CharSequence title, @Nullable CharSequence message) {
		int padding = Units.dp(24);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar);
		if (message != null) {
			TextView text = new TextView(context);
			text.setText(getFontSpannableString(message));
			text.setPaddingRelative(padding, 0, 0, 0);
			layout.addView(text);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
		if (title != null)
			builder.setTitle(getFontSpannableString(title));
		return builder;
	}

	/**
	 * Runs the action right away when the view is already laid out, or after its next layout.
	 */
	public static void runWhenLaidOut(@NonNull View view, @NonNull Runnable action) {
		if (view.isLaidOut() && !view.isLayoutRequested()) {
			action.run();
			return;
		}
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				action.run();
			}
		});
	}

	public static void setTextCursorColor(@NonNull EditText editText, @ColorInt int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Drawable cursor = editText.getTextCursorDrawable();
			if (cursor != null) {
				cursor = DrawableCompat.wrap(cursor.mutate());
				DrawableCompat.setTint(cursor, color);
				editText.setTextCursorDrawable(cursor);
			}
		}
	}

	/**
	 * Sets the icon of the item, tinted with the colour. A colour of -1 keeps the icon's own
	 * colours.
	 */
	public static void tintMenuItemIcon(@Nullable MenuItem item, @DrawableRes int iconRes, @ColorInt int color) {
		if (item == null)
			return;
		Drawable icon = ContextCompat.getDrawable(AndroidUtil.getContext(), iconRes);
		if (icon == null)
			return;
		icon = icon.mutate();
		if (color != -1)
			icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		item.setIcon(icon);
	}
}
