package com.talletia.android.ztelink.component.swipemenulistview;

/**
 * This interface defines basic signature for any class that wants to provide
 * the functionality of creating control of {@link SwipeMenu}.
 * 
 *
 */
public interface SwipeMenuCreator {
    /**
     * Called to create a SwipeMenu. Each item in ListView has a SwipeMenu, an
     * application should known that SwipeMenu has two states, open and close.
     * Here is an example:
     * 
     * <pre>
     * public void create(SwipeMenu menu) {
     *     // Create different menus depending on the view type
     *     switch(menu.getViewType()) {
     *     case 0: //Default view type, create menus for ListView item
     *     	... ...
     *         break;
     *     case 1: //other view type, create menus for ListView item
     *     	... ...
     *         break;
     *     }
     * }
     * </pre>
     *
     * @param menu the menu can add some items
     */
    void create(SwipeMenu menu);
}
