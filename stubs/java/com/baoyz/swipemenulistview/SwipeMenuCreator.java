/* Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves:
 * the callback that fills each row's menu. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
