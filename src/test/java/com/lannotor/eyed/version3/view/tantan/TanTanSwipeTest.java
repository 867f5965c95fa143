/*
 * A unit test drives TanTanCallback.onSwiped directly, without a touch helper. It uses a
 * RecyclerView with a CommonAdapter over two cards and a TanTanInterface in the test that records
 * like calls, reloads and the no-likes dialog. noLikesLeft steers getMaxLikeCountIml. cards is the
 * same list the callback removes from, so its size shows whether a swipe took a card.
 */
package com.lannotor.eyed.version3.view.tantan;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.tantan.callback.TanTanCallback;
import com.lannotor.eyed.version3.view.tantan.callback.TanTanInterface;
import com.lannotor.eyed.version3.view.tantan.entity.TanTanConsumerData;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** TanTan cards: a right swipe likes the top card and removes it; with no likes left the card stays. */
@RunWith(RobolectricTestRunner.class)
public class TanTanSwipeTest {

    /**
     * Each like call as "position:like"; for example, a right swipe on position 1 records "1:1".
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Returned by getMaxLikeCountIml; when true, a right swipe shows the dialog instead of sending
     * a like.
     */
    private boolean noLikesLeft;
    private boolean dialogShown;
    private boolean reloaded;

    private TanTanInterface screen = new TanTanInterface() {
        public boolean getMaxLikeCountIml() {
            return noLikesLeft;
        }

        public void setButtonAnimIml(boolean isLeft) {
        }

        public void httpTanTanWetherLikeIml(int position, String like) {
            sent.add(position + ":" + like);
        }

        public void httpGetTanTanUsersIml() {
            reloaded = true;
        }

        public void showNoLikeCountDialogIml() {
            dialogShown = true;
        }
    };

    /**
     * A card with only its user id set; convert binds nothing, so no other field is read.
     */
    private static TanTanConsumerData card(String userId) {
        TanTanConsumerData d = new TanTanConsumerData();
        d.setUserId(userId);
        return d;
    }

    /** The card at a position, bound as the card stack binds it. */
    private static RecyclerView.ViewHolder holder(RecyclerView rv, CommonAdapter<TanTanConsumerData> adapter, int position) {
        // Creates a holder of view type 0 and binds it to the position, so the position the
        // callback sees is the one bound here; the holder is never attached to rv.
        ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void swipesLikeOrKeepTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        List<TanTanConsumerData> cards = new ArrayList<>();
        cards.add(card("1"));
        cards.add(card("2"));
        CommonAdapter<TanTanConsumerData> adapter = new CommonAdapter<TanTanConsumerData>(activity, cards, R.layout.item_tantan_label) {
            @Override
            public void convert(ViewHolder holder, TanTanConsumerData data) {
            }
        };
        rv.setAdapter(adapter);
        TanTanCallback callback = new TanTanCallback(activity, rv, adapter, cards, screen);

        // A right swipe on position 1 with likes left sends "1:1" and removes that card, leaving
        // 1.
        callback.onSwiped(holder(rv, adapter, 1), ItemTouchHelper.RIGHT);
        assertEquals("[1:1]", sent.toString());
        assertEquals(1, cards.size());

        // With no likes left, a right swipe shows the dialog, sends nothing and keeps the card.
        noLikesLeft = true;
        callback.onSwiped(holder(rv, adapter, 0), ItemTouchHelper.RIGHT);
        assertTrue(dialogShown);
        assertEquals(1, cards.size());

        // A dislike still goes through, and an empty stack loads the next people.
        callback.onSwiped(holder(rv, adapter, 0), ItemTouchHelper.LEFT);
        // The left swipe sends like 0 for position 0; removing the last card empties the list and
        // calls httpGetTanTanUsersIml.
        assertEquals("[1:1, 0:0]", sent.toString());
        assertTrue(cards.isEmpty());
        assertTrue(reloaded);
    }
}
