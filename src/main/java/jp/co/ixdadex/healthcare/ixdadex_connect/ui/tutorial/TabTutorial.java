/*
 * Defines the fixed, ordered set of tutorial pages. Each page pairs a title string, a description
 * string and an image drawable with a format tag of either "gif" or "png". TabTutorialViewPager
 * animates "gif" pages and shows any other tag as a static image.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.tutorial;

import com.evdabex.alivecorkitlite.R;

public enum TabTutorial {
    TabTutorialHome1(R.string.TABTutorial1, R.string._TAATabTutorial1, R.drawable.ixdadex_connectgif_tutorial_01, "gif"),
    TabTutorialHome2(R.string.TABTutorial2, R.string._TAATabTutorial2, R.drawable.ixdadex_connectgif_tutorial_02, "gif"),
    TabTutorialContents1(R.string.TABTutorial3, R.string._TAATabTutorial3, R.drawable.ixdadex_connectgif_tutorial_03_2, "gif"),
    /**
     * Uses the same title string as TabTutorialContents1, so these two pages differ only in
     * description and image.
     */
    TabTutorialContents2(R.string.TABTutorial3, R.string._TAATabTutorial4, R.drawable.ixdadex_connectgif_tutorial_03_1, "gif"),
    TabTutorialContentsLibrary(R.string.TABTutorial5, R.string._TAATabTutorial5, R.drawable.ixdadex_connectgif_tutorial_04, "gif"),
    TabTutorialDevices(R.string.TABPairingNav, R.string._TAATabTutorial6, R.drawable.another_manual_big, "png");

    private final int titleRes;
    private final int descriptionRes;
    private final int imageRes;
    /**
     * The pager compares this with equals("gif"), so the exact lowercase spelling decides whether
     * a page is animated.
     */
    private final String type;

    TabTutorial(int titleRes, int descriptionRes, int imageRes, String type) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.imageRes = imageRes;
        this.type = type;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getType() {
        return type;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
