// Stand-in for HeaderViewPager's HeaderScrollHelper (com.lzy.widget), written from the app's callers:
// they only implement its ScrollableContainer, handing out the view that scrolls in each tab page,
// and call none of the helper's own methods.
package com.lzy.widget;

import android.view.View;

public final class HeaderScrollHelper {

    /** A page whose scrolling view the header layout follows. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    /**
     * Private here, unlike HeaderViewPager's public constructor.
     */
    private HeaderScrollHelper() {
    }
}
