/*
 * Shows the user's favorite tags in a list whose adapter also handles item clicks. The adapter is
 * rebuilt on every onStart, and again when a child screen reports that a tag was removed.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.MyFavoriteTagsAdapter;
import com.velbevan.betterprice.util.LoginUtils;
import com.velbevan.betterprice.view.TopMenuView;

public class MyFavoriteTagsActivity extends Activity {

    private ListView favoriteTagListView;
    private Handler handler;
    private MyFavoriteTagsAdapter myFavoriteTagsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_tag_list);
        favoriteTagListView = (ListView) findViewById(R.id.favorite_tag_list);
        handler = new Handler();
        final TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
        topMenuView.getCenterTextView().setText("我的收藏");
    }

    @Override
    protected void onStart() {
        super.onStart();
        fetchFavoriteTags();
    }

    /**
     * Builds a new adapter each call, so the list reloads from scratch; the Handler from onCreate
     * is passed on, so this needs onCreate to have run first.
     */
    private void fetchFavoriteTags() {
        myFavoriteTagsAdapter = new MyFavoriteTagsAdapter(this, handler);
        favoriteTagListView.setAdapter(myFavoriteTagsAdapter);
        favoriteTagListView.setOnItemClickListener(myFavoriteTagsAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs LoginUtils' handling of the result code before the refresh check, for every result.
        LoginUtils.notLoginAction(this, resultCode);
        if (resultCode == RESULT_OK && data != null) {
            boolean removedTag = data.getBooleanExtra("_has_remove_tag", false);
            if (removedTag) {
                fetchFavoriteTags();        /* refresh */
            }
        }
    }
}
