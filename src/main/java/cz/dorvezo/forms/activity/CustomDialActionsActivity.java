package cz.dorvezo.forms.activity;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils.TruncateAt;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.forms.CustomDialActions;
import cz.dorvezo.android.routes.forms.EditDialAction;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.ViewUtil;

import java.util.Objects;

import javax.inject.Inject;

/**
 * Lists the custom dial actions kept in engine storage. Row views are created once and reused;
 * they are hidden, never removed, when the rule count drops.
 */
public class CustomDialActionsActivity extends RewritingBase<CustomDialActions>
		implements View.OnClickListener, View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

	private View mTextViewNoRules = null;
	private LinearLayout mListViewRules = null;
	private FloatingActionButton mButtonAddRule;

	@Inject
	public CustomDialActionsActivity(ThemeRepository themeRepository) {
		super(themeRepository);
	}

	/**
	 * @see RewritingBase#createContent()
	 */
	@Override
	protected View createContent() {

		ScrollView scrollView = new ScrollView(this);
		LinearLayout mainLayout = new LinearLayout(this);

		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// Create the rules list view and add it to the main layout
		mainLayout.addView(createRulesView());

		scrollView.addView(mainLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		return scrollView;
	}

	/**
	 * Create the rules list view.
	 *
	 * @return The rules list view.
	 */
	private View createRulesView() {

		ScrollView scrollView = new ScrollView(this);
		LinearLayout mainLayout;

		scrollView.setSmoothScrollingEnabled(true);

		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER);

		mButtonAddRule = new FloatingActionButton(this);
		mButtonAddRule.setImageResource(R.drawable.ic_add_white_24dp);
		mButtonAddRule.setContentDescription(getString(R.string.dial_action_custom_add));
		mButtonAddRule.setBackgroundColor(AndroidUtil.getColor(R.color.actionbar_background_color));
		ViewCompat.setElevation(mButtonAddRule, 0);
		LinearLayout actionButtonLayout = (LinearLayout)createViewWithButton(R.string.dial_action_custom, mButtonAddRule);
		mButtonAddRule.setOnClickListener(this);

		// Add 'Add new rule' button to the main layout
		mainLayout.addView(actionButtonLayout);

		// Add footer that will be shown in case of no dial actions
		mTextViewNoRules = createTextFooter(getString(R.string.dial_action_custom_empty));
		mainLayout.addView(mTextViewNoRules);

		// Create the list to hold the dial actions rows
		mListViewRules = new LinearLayout(this);
		mListViewRules.setOrientation(LinearLayout.VERTICAL);
		// Vertical padding is one fortieth of SCREEN_HEIGHT, using integer division. For example,
		// 1600 gives 40 above and below the list.
		mListViewRules.setPadding(0, SCREEN_HEIGHT / 40, 0, SCREEN_HEIGHT / 40);
		mainLayout.addView(mListViewRules);

		// Add main view to the scroll view
		scrollView.addView(mainLayout);

		return scrollView;
	}

	/**
	 * @see View.OnCreateContextMenuListener#onCreateContextMenu(ContextMenu, View, ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		menu.clear();

		// Item id 0 must match case 0 in onMenuItemClick. The row's index travels in the item's
		// intent so the handler knows which rule to delete. The row must carry the row_data tag,
		// which refreshListRules sets.
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.delete)
			.setIntent(new Intent().putExtra("data", (int) v.getTag(R.id.row_data)))
			.setOnMenuItemClickListener(this);
	}

	/**
	 * @see MenuItem.OnMenuItemClickListener#onMenuItemClick(MenuItem)
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		final int rule;

		switch (item.getItemId()) {
			case 0:
				// If the extra is absent, index 0 is used.
				rule = Objects.requireNonNull(item.getIntent()).getIntExtra("data", 0);

				// Delete the selected rule from the engine and refresh the list view
				if (Instance.Storage.DialAction.deleteDialAction(Instance.Storage.DialAction.getActionItem(rule).getId()) != null) {
					refreshListRules();
				} else {
					ToastUtil.longToast(R.string.dial_action_custom_delete_error);
				}

				return true;
			default:
				return false;
		}
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilt on every resume so rules added or edited on the edit screen show up on return.
		refreshListRules();
	}

	/**
	 * Refresh the rules list view.
	 */
	private void refreshListRules() {
		View rowView;
		ViewHolder holder;
		int childCount, ruleCount;
		int firstRow = -1, lastRow = -1;

		// Reset the visibility of all rules list rows
		childCount = mListViewRules.getChildCount();
		for (int i = 0; i < childCount; i++) {
			mListViewRules.getChildAt(i).setVisibility(View.GONE);
		}

		ruleCount = Instance.Storage.DialAction.getActionCount();

		// Check if there are no rules
		if (ruleCount == 0) {
			// The main layout is where the footer view with the empty message is located in
			mTextViewNoRules.setVisibility(View.VISIBLE);
		} else {
			// The main layout is where the footer view with the empty message is located in
			mTextViewNoRules.setVisibility(View.GONE);

			// Loop through all the rules to populate the list view
			for (int i = 0; i < ruleCount; i++) {
				// getChildAt returns null past the end, so a new row is appended. Rows only grow
				// and i counts up, so child i always shows rule i.
				rowView = mListViewRules.getChildAt(i);

				// Check if the row has been already created
				if (rowView == null) {

					// Create a new view holder and a new rule list row view to be added
					holder = new ViewHolder();
					rowView = createRuleRowView(holder);

					// Add the new rule list row view to the list view
					mListViewRules.addView(rowView);
				} else {
					// Get the row view holder
					holder = (ViewHolder) rowView.getTag(R.id.holder);
					rowView.setVisibility(View.VISIBLE);
				}

				// Set the proper background according to row position
				if (firstRow == -1) {
					firstRow = i;
				} else {
					rowView.setBackgroundResource(R.drawable.no_rounded_bg);
					lastRow = i;
				}

				// Update the row contents
				holder.mDisplayName.setText(Instance.Storage.DialAction.getActionItem(i).getDisplayName());
				// The tag holds the rule's position in storage, read by the click lambda and the
				// context menu. It is rewritten on each refresh so it follows the current order.
				rowView.setTag(R.id.row_data, i);
				rowView.setOnClickListener(v -> showEdit((Integer)v.getTag(R.id.row_data)));
				rowView.setOnCreateContextMenuListener(this);
			}

			if (firstRow != -1) {
				if (lastRow == -1) {
					mListViewRules.getChildAt(firstRow).setBackgroundResource(R.drawable.rounded_bg);
				} else {
					mListViewRules.getChildAt(firstRow).setBackgroundResource(R.drawable.top_rounded_bg);
					mListViewRules.getChildAt(lastRow).setBackgroundResource(R.drawable.bottom_rounded_bg);
				}
			}
		}
	}

	/**
	 * Create the rule list row.
	 *
	 * @param holder The holder with optimized view access.
	 * @return The rule list row.
	 */
	private View createRuleRowView(ViewHolder holder) {
		// Builds one row: the name fills the remaining width and the round edit icon keeps its own
		// size. The holder is stored under R.id.holder so refreshListRules can reach the text view
		// again.
		LinearLayout rowLayout;
		LinearLayout width_layout;
		LinearLayout.LayoutParams params;
		ImageView actionEdit;
		int padding;

		rowLayout = new LinearLayout(this);
		rowLayout.setGravity(Gravity.CENTER);
		rowLayout.setPadding(10, 3, 10, 3);

		width_layout = new LinearLayout(this);
		// Create the display text view
		holder.mDisplayName = createDisplayTextView();
		width_layout.addView(holder.mDisplayName);
		// Width 0 with weight 1 lets the name take whatever space the icon leaves, so long names
		// are cut instead of pushing the icon off screen.
		rowLayout.addView(width_layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

		actionEdit = new ImageView(this);
		actionEdit.setImageResource(R.drawable.ic_mode_edit_white_24px);
		final ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
		shapeDrawable.getPaint().setColor(AndroidUtil.getColor(R.color.actionbar_background_color));
		actionEdit.setBackground(shapeDrawable);
		padding = Units.dp(mDisplayMetrics,8);
		actionEdit.setPadding(padding, padding, padding, padding);
		actionEdit.setScaleType(ScaleType.CENTER_INSIDE);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		padding = Units.dp(mDisplayMetrics,6);
		params.setMarginStart(padding);
		params.setMarginEnd(padding);
		rowLayout.addView(actionEdit, params);

		rowLayout.setTag(R.id.holder, holder);
		// The row height is ROW_HEIGHT with 16dp side margins, so the rounded backgrounds sit
		// inset from the screen edges.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT);
		padding = Units.dp(mDisplayMetrics,16);
		params.setMarginStart(padding);
		params.setMarginEnd(padding);
		rowLayout.setLayoutParams(params);

		return rowLayout;
	}

	/**
	 * Create a text view to show the dial action display name.
	 *
	 * @return The new text view.
	 */
	private TextView createDisplayTextView() {

		TextView textViewDisplayName;

		textViewDisplayName = ViewUtil.API.createTextView(this, R.attr.settingsTitleTextStyle);
		// A single line with an end ellipsis keeps every row at the fixed ROW_HEIGHT.
		textViewDisplayName.setSingleLine();
		textViewDisplayName.setEllipsize(TruncateAt.END);
		textViewDisplayName.setPadding(0,0, 5, 0);

		return textViewDisplayName;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		// Only the add button uses this listener; rows have their own click lambdas.
		if (v == mButtonAddRule) {
			showEdit(null);
		}
	}

	/**
	 * Navigates to the screen to add/edit a rule.
	 *
	 * @param rule The index of the rule to edit, or null to add a new one.
	 */
	private void showEdit(Integer rule) {
		// A null rule means adding a new action; an index means editing the rule at that storage
		// position.
		getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(new EditDialAction(getString(R.string.dial_action_custom_add), rule)));
	}

	/**
	 * The view holder that holds all UI elements involved in a rule layout.
	 */
	private static class ViewHolder {
		TextView mDisplayName = null;
	}
}
