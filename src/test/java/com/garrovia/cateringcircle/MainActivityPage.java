package com.garrovia.cateringcircle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Opens a list page of MainActivity, as a user pages to it, and reads its rows. */
public abstract class MainActivityPage {

    protected MainActivity activity;
    protected View page;

    /** Opens MainActivity on a page and waits for that page's first answer. */
    protected void open(int position) {
        StandIn.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
        StandIn.await(() -> !rows().isEmpty() || page.findViewById(R.id.tv_no_result_found).getVisibility() == View.VISIBLE);
    }

    protected RecyclerView list() {
        return page.findViewById(R.id.recyclerViewMain);
    }

    /** The rows on screen, each as its category and description. */
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list().getVisibility() == View.VISIBLE && i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_CategoryName)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.tv_VideoDesc)).getText());
        }
        return rows;
    }

    /** The row whose text ends with the description. */
    protected View row(String description) {
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).endsWith(description)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("no row " + description + " in " + rows);
    }

    /** Does an action and waits for the list to be loaded again. */
    protected void reload(Runnable action) {
        RecyclerView.Adapter before = list().getAdapter();
        action.run();
        StandIn.await(() -> list().getAdapter() != before && !rows().isEmpty());
    }

    protected void search(String text) {
        EditText search = page.findViewById(R.id.et_search_offers);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
