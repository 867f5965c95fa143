// Stand-in for recyclerview-animators' BaseItemAnimator (jp.wasabeef.recyclerview.animators). The
// served 1.1.0 extends RecyclerView.ItemAnimator as it was before RecyclerView 22 and fails with the
// app's RecyclerView 28 (abstract animateAppearance left out, dispatchAddFinished gone). Written from
// the app's callers: added rows animate in from the start position the subclass gives, removed rows
// animate out, over the add and remove durations; moves and changes show at once.
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's hooks (animateAddImpl, animateRemoveImpl, preAnimateAddImpl) start the animation
 * themselves and return nothing, and the library has setInterpolator; here the hooks return the
 * animator and this base starts it.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    /** Puts an added row where its animation starts. */
    protected abstract void preAnimateAdd(RecyclerView.ViewHolder holder);

    /** Animates an added row to its place. */
    protected abstract ViewPropertyAnimator animateAddImpl(RecyclerView.ViewHolder holder);

    /** Animates a removed row away. */
    protected abstract ViewPropertyAnimator animateRemoveImpl(RecyclerView.ViewHolder holder);

    /** Width the rows slide over: the list's width. */
    static float slideWidth(View view) {
        // Uses the parent's width; the library's slide animators use the root view's width.
        View parent = (View) view.getParent();
        return parent != null ? parent.getWidth() : view.getRootView().getWidth();
    }

    private static void reset(View view) {
        view.setTranslationX(0);
        view.setAlpha(1);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAdd(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        boolean removing = !pendingRemoves.isEmpty();
        for (final RecyclerView.ViewHolder holder : pendingRemoves) {
            running.add(holder);
            dispatchRemoveStarting(holder);
            start(holder, animateRemoveImpl(holder).setDuration(getRemoveDuration()).setStartDelay(0), true);
        }
        pendingRemoves.clear();
        for (final RecyclerView.ViewHolder holder : pendingAdds) {
            running.add(holder);
            dispatchAddStarting(holder);
            // All adds start together after the remove duration; the library also waits for moves
            // and changes, and staggers each row by its position times a quarter of the duration.
            start(holder, animateAddImpl(holder).setDuration(getAddDuration())
                    .setStartDelay(removing ? getRemoveDuration() : 0), false);
        }
        pendingAdds.clear();
    }

    private void start(final RecyclerView.ViewHolder holder, final ViewPropertyAnimator animation, final boolean remove) {
        animation.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                reset(holder.itemView);
                if (running.remove(holder)) {
                    if (remove) {
                        dispatchRemoveFinished(holder);
                    } else {
                        dispatchAddFinished(holder);
                    }
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                    }
                }
            }
        }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        if (pendingRemoves.remove(holder)) {
            reset(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdds.remove(holder)) {
            reset(holder.itemView);
            dispatchAddFinished(holder);
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            holder.itemView.animate().cancel();
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !running.isEmpty();
    }
}
