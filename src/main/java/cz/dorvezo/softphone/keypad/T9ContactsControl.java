/*
 * A RecyclerView that owns a T9ContactListAdapter, lays it out with a vertical
 * LinearLayoutManager, and passes the listener and image loader on to it. refreshQuery returns
 * false without searching when the T9 search preference is off or the query is empty. Otherwise it
 * reruns the adapter search only when the query differs from the last one stored in mQuery, and
 * returns whether the adapter has any rows. An empty query neither resets mQuery nor clears the
 * adapter, so the earlier rows stay in it.
 */
package cz.dorvezo.softphone.keypad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.preferences.GuiSoftphonePreferences;

public class T9ContactsControl extends RecyclerView {

	public interface T9ContactsControlListener {
		void onNumberSelected(String phoneNumber);
	}
	private final T9ContactListAdapter mT9ContactListAdapter;
	String mQuery = null;

	public T9ContactsControl(Context context) {
		this(context, null);
	}

	public T9ContactsControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public T9ContactsControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mT9ContactListAdapter = new T9ContactListAdapter();
		setLayoutManager(new LinearLayoutManager(context));
		setAdapter(mT9ContactListAdapter);
		setBackgroundResource(R.drawable.t9_contact_list_bg);
	}

	public boolean refreshQuery(String query) {
		if (!GuiSoftphonePreferences.instance().t9ContactsSearch.get()) {
			return false;
		}
		if (TextUtils.isEmpty(query)) {
			return false;
		}

		// Repeating the stored query skips the search and reports the existing rows. For example,
		// "52" followed by "52" searches once.
		if(query.equals(mQuery)) {
			return mT9ContactListAdapter.getItemCount()>0;
		}
		mQuery = query;
		mT9ContactListAdapter.setContactQuery(query);

		return mT9ContactListAdapter.getItemCount()>0;
	}
	public void setListener(T9ContactsControlListener listener) {
		mT9ContactListAdapter.setListener(listener);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		mT9ContactListAdapter.setImageLoader(imageLoader);
	}


}
