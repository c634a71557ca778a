/*
 * Lookup strategy mapping a page name to its stored page ID.
 */
package com.telvotec.fragment.state;

import android.content.Context;

/*
 * 状态接口
 */
public interface State {
	String queryId(Context context,String pageName);
}
