package android.support.a.a;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentPagerAdapter for android.app fragments (obfuscated
 * name h): it puts the fragment of a page into the pager through the platform FragmentManager.
 */
public abstract class h {

    private final FragmentManager fm;

    public h(FragmentManager fm) {
        this.fm = fm;
    }

    /** getItem: the fragment of the page at this position */
    public abstract Fragment a(int position);

    public abstract int getCount();

    /** Shows the page's fragment in the pager, in place of the one shown before. */
    public void showPage(ViewGroup container, int position) {
        fm.beginTransaction().replace(container.getId(), a(position)).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }
}
