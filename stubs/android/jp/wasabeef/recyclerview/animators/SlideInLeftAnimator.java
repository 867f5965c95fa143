// Stand-in for recyclerview-animators' SlideInLeftAnimator (jp.wasabeef.recyclerview.animators):
// added rows slide in from the left, removed rows slide out to the left.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.RecyclerView;
import android.view.ViewPropertyAnimator;

/**
 * The library's class also has a constructor taking an Interpolator.
 */
public class SlideInLeftAnimator extends BaseItemAnimator {

    @Override
    protected void preAnimateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationX(-slideWidth(holder.itemView));
    }

    @Override
    protected ViewPropertyAnimator animateAddImpl(RecyclerView.ViewHolder holder) {
        return holder.itemView.animate().translationX(0);
    }

    @Override
    protected ViewPropertyAnimator animateRemoveImpl(RecyclerView.ViewHolder holder) {
        return holder.itemView.animate().translationX(-slideWidth(holder.itemView));
    }
}
