/*
 * Shows a toolbar above a list of the route's attachment URIs, each labelled by its last path
 * segment. Tapping a row fires an ACTION_VIEW intent for that URI and grants the receiving app
 * read access. When no app can handle the intent, a long toast shows the error text, or the URI if
 * there is none.
 */
package cz.dorvezo.softphone.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.ViewAttachment;
import cz.dorvezo.util.ToastUtil;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists the attachments of the message event named by the route; tapping one opens it in an app
 * able to view it.
 */
public class ViewAttachmentActivity extends GuiAbstractScreen<ViewAttachment> {

    /**
     * Rows are built in list order, so a tapped row's position indexes straight back into this
     * list.
     */
    private List<String> mMediaUris;

    @Inject
    public ViewAttachmentActivity() {
        super();
    }

    @Override
    protected void onCreate(ViewAttachment route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        mMediaUris = route.getMediaUris();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        if (!TextUtils.isEmpty(route.getTitle())) {
            toolbar.setTitle(route.getTitle());
        }
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                mMediaUris.stream().map(uri -> {
                    String segment = Uri.parse(uri).getLastPathSegment();
                    return segment != null ? segment : uri;
                }).toArray(String[]::new)));
        listView.setOnItemClickListener((parent, view, position, id) -> openAttachment(mMediaUris.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // A single attachment is opened right away.
        if (savedInstanceState == null && mMediaUris.size() == 1) {
            // Guarded by savedInstanceState being null, so recreating the screen does not launch
            // the viewer a second time.
            openAttachment(mMediaUris.get(0));
        }
    }

    private void openAttachment(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // getLocalizedMessage may be null, so the URI is shown instead.
            ToastUtil.longToast(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : uri);
        }
    }
}
