/*
 * Posts a comment and a like on one article through the ArticleActivity UI, then waits for each to
 * show. The activity is built from the intent that enterArticleActivity starts on the application.
 * The login in setup gives both actions a user. The teardown sends a thumb request for the same
 * content id, so later runs find the like state as before.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.StandIn;
import com.lannotor.eyed.home.home.entity.VideoCommentData;
import com.lannotor.eyed.home.mine.MineSession;
import com.lannotor.eyed.home.mine.entity.CollectionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Article detail: a comment written under Bob's post joins its comments, and a like counts. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @Before
    public void standIn() throws Exception {
        StandIn.ensureRunning();
        MineSession.login("13800000001", "123456");
    }

    /** Alice's like goes again, as the seed has it. */
    @After
    public void unlike() throws Exception {
        MineSession.post("v3/content/contentThumb", "userId", "10001", "token", MineSession.token(), "contentId", "70003", "thumbUpType", "2");
    }

    @Test
    public void aCommentJoinsTheListAndALikeCounts() throws Exception {
        // The static entry point only starts the activity; the started intent is taken from the
        // application's shadow and used to build the screen.
        ArticleActivity.enterArticleActivity(RuntimeEnvironment.getApplication(), "", "70003", new CollectionData());
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, open).setup().get();
        // nanoTime makes the comment text unique per run, so a comment left by an earlier run
        // cannot satisfy the search.
        final String text = "日出真美 " + System.nanoTime();
        ((EditText) article.findViewById(R.id.activity_article_comment_editText)).setText(text);
        article.findViewById(R.id.activity_article_comment_publish).performClick();
        final ExpandableListView comments = (ExpandableListView) article.findViewById(R.id.article_comment_listView);
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Walks every group of the comment list, since the new comment's position is not
                // fixed; each group is a VideoCommentData.Group whose content is compared.
                for (int i = 0; i < comments.getExpandableListAdapter().getGroupCount(); i++) {
                    if (text.equals(((VideoCommentData.Group) comments.getExpandableListAdapter().getGroup(i)).getContent())) return true;
                }
                return false;
            }
        });
        final TextView likes = (TextView) article.findViewById(R.id.article_thumbcounts);
        likes.performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count is accepted only once it is a positive whole number without a leading
                // zero; the assertion then repeats the check with the text as its message.
                return likes.getText().toString().matches("[1-9]\\d*");
            }
        });
        assertTrue(likes.getText().toString(), Integer.parseInt(likes.getText().toString()) >= 1);
    }
}
