/*
 * Base list fragment that fills its list with one image and one title per row, taken from two
 * parallel resource arrays, and reports taps to onItemSelected. Layout, background, actions menu
 * and action bar title come from FragmentSwitcher, keyed by the section id. In dual pane, the
 * options menu is left untouched when the aux container already shows a related section; the check
 * matches BaseListFragment2 but uses instanceof instead of a cast. Start sets the title and calls
 * popBack on the hosting ScreenActivity.
 */
package com.sollavik.mobile.app.v4.ui.base2;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.microsoft.intune.mam.client.support.v4.app.MAMListFragment;
import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.application.BaseApplication;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.base.ScreenActivity;
import com.sollavik.mobile.app.v4.ui.source.DocumentSourceAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class ImageTitleListFragment extends MAMListFragment implements SectionProvider {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // Always takes part in menu creation, unlike BaseListFragment2, which first checks for an
        // actions menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A custom layout must contain a ListView with id android.R.id.list for ListFragment to
        // find it.
        if (FragmentSwitcher.isAmazonFragmentLayoutAvailable(getSectionId()))
            return inflater.inflate(FragmentSwitcher.getFragmentLayoutId(getSectionId()), container, false);
        else
            return super.onMAMCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMAMViewCreated(View view, Bundle savedInstanceState) {
        super.onMAMViewCreated(view, savedInstanceState);

        if (FragmentSwitcher.hasBackgroundColorId(getSectionId())) {
            int backgroundId = FragmentSwitcher.getBackgroundColorId(getSectionId());
            int backgroundColor = getResources().getColor(backgroundId);

            // The background colour goes on the list view itself rather than on the root view.
            getListView().setBackgroundColor(backgroundColor);
        }

        // A height of zero removes the dividers between rows.
        getListView().setDividerHeight(0);
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        String screenName = null;

        // Failures in the screen name lookup or the cache call are ignored, so the click listener
        // is still installed.
        try {
            if (FragmentSwitcher.hasAnalyticsScreenId(getTitleId()))
                screenName = getString(FragmentSwitcher.getAnalyticsScreenId(getTitleId()));
        }
        catch (Exception e) {
        }

        try {
            com.google.android.gms.b.d tracker = BaseApplication.getCache();

            if (tracker != null)
                tracker.a(screenName);
        }
        catch (Exception e) {
        }

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ListView)parent).setItemChecked(position, true);

                // setItemChecked has already run, so the subclass reacts with the tapped row
                // marked as checked.
                onItemSelected(position);
            }
        });
    }

    protected abstract void onItemSelected(int position);

    /**
     * Builds one map per title, where "key_title" holds the string and "key_image" the drawable
     * resource id, or 0 when that index has no resource. Example: a three-entry title array yields
     * three rows.
     */
    protected void loadListItems(int titleResId, int imageResId) {
        TypedArray docSourceTitles = getResources().obtainTypedArray(titleResId);
        TypedArray docSourceImages = getResources().obtainTypedArray(imageResId);

        // The row count follows the title array, and the image array is read at the same indexes.
        int listCount = docSourceTitles.length();

        LinkedList<Map<String, Object>> itemList = new LinkedList<Map<String, Object>>();

        for (int i=0;i<listCount;++i) {
            Map<String, Object> itemMap = new HashMap<String, Object>();

            itemMap.put("key_title", docSourceTitles.getString(i));

            int imageId = docSourceImages.getResourceId(i, 0);

            itemMap.put("key_image", imageId);

            itemList.add(itemMap);
        }

        // Both arrays are recycled once their values have been copied into the maps.
        docSourceImages.recycle();
        docSourceTitles.recycle();

        // Keys and view ids pair by position: key_image fills the image view and key_title the
        // title view.
        String[] keySet = new String[] { "key_image", "key_title" };
        int[] viewSet = new int[] {R2.Id.list_item_document_source_image, R2.Id.list_item_document_source_title};

        DocumentSourceAdapter adapter = new DocumentSourceAdapter(getActivity(), itemList,
                R2.Layout.list_item_document_source, keySet, viewSet);

        setListAdapter(adapter);
    }

    @Override
    public void onMAMStart() {
        super.onMAMStart();

        try {
            BaseApplication.getCache().a(new com.google.android.gms.b.b_2.b_3().a());
        }
        catch (Exception e) {
        }

        FragmentSwitcher.setActionBarTitleRes(getActivity(), getSectionId());

        ((ScreenActivity)getActivity()).popBack();
    }

    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean duplicate = false;

        int fragmentId = getSectionId();

        ScreenActivity screen = (ScreenActivity) getActivity();

        boolean isDualPane = screen.isDualPane();
        boolean isStandalone = FragmentSwitcher.isStandalone(fragmentId);

        if (isDualPane && isStandalone && FragmentSwitcher.hasRelatedEntryIds(fragmentId)) {

            Integer[] relatedIdsRes = FragmentSwitcher.getRelatedEntryIds(fragmentId);

            FragmentManager manager = screen.getSupportFragmentManager();

            Fragment rawRelatedFragment = manager.findFragmentById(screen.getAuxContainerId());

            if (rawRelatedFragment != null) {
                int relatedFragmentId = 0;

                // A fragment that is not a SectionProvider counts as id 0, which is a duplicate
                // only if 0 is among the related ids.
                if (rawRelatedFragment instanceof SectionProvider)
                    relatedFragmentId = ((SectionProvider)rawRelatedFragment).getSectionId();

                for (Integer relatedId : relatedIdsRes) {
                    if (relatedFragmentId == relatedId) {
                        duplicate = true;
                        break;
                    }
                }
            }
        }

        // Suppress options menu if current fragment is clone of another fragment displayed in opposite container
        if (!duplicate) {

            // Cleared before inflating so earlier items are not doubled; the action bar title is
            // reset as well.
            menu.clear();

            if (FragmentSwitcher.hasActionsMenu(fragmentId))
                inflater.inflate(FragmentSwitcher.getActionsMenuId(fragmentId), menu);

            FragmentSwitcher.setActionBarTitleRes(getActivity(), fragmentId);
        }
    }

    /**
     * Public here, and it defaults to the section id used for the analytics lookup.
     */
    public int getTitleId() {
        return getSectionId();
    }
}
