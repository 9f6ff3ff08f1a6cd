/*
 * Hosts MomentsFragment in a plain FragmentActivity and checks that its list holds six articles.
 * It then clicks the second article and starts the resulting intent. The article screen must show
 * that article's title.
 */
package com.draralor.vitah1.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.AppRunner;
import com.draralor.vitah1.R;
import com.draralor.vitah1.Screens;
import com.draralor.vitaphone.activity.friends.fragment.MomentsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** F8: the health articles list (nothing places MomentsFragment: hosted as a tab would) opens an article. */
@RunWith(AppRunner.class)
public class ArticlesF8Test {

    @Test
    public void articleOpensWithItsTitle() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MomentsFragment moments = new MomentsFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, moments).commitNow();
        ListView list = moments.getView().findViewById(R.id.lv_moments);
        assertEquals(6, list.getAdapter().getCount());
        // Clicks position 1 with id 1, which is the second row; no row view is passed.
        list.performItemClick(null, 1, 1);
        // The intent the click started, read from the queue without waiting.
        Intent open = Screens.nextStarted();
        assertNotNull("no article opened", open);
        Activity article = Screens.start(open);
        // The expected title of the article at position 1.
        assertEquals("血液动力学指导心衰管理可降低住院率", ((TextView) article.findViewById(R.id.tv_text_title)).getText().toString());
        Screens.shot(article);
    }
}
