package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentPagerAdapter for android.app fragments: it puts the
 * fragment of a page into the pager through the platform FragmentManager.
 */
public abstract class FragmentPagerAdapter {

    private final FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    /** The fragment of the page at this position. */
    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** Shows the page's fragment in the pager, in place of the one shown before. */
    public void showPage(ViewGroup container, int position) {
        // The library detaches pages rather than replacing them.
        fm.beginTransaction().replace(container.getId(), getItem(position)).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }
}
