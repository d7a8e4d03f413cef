package android.support.v4.view;

/**
 * Stand-in for the support library's ViewPager.OnPageChangeListener (obfuscated name db).
 */
public interface db {

    /** onPageScrolled */
    void a(int position, float positionOffset, int positionOffsetPixels);

    /** onPageScrollStateChanged */
    void b(int state);

    /** onPageSelected */
    void a(int position);
}
