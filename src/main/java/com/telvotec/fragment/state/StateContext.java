/*
 * Process-wide holder of the current State strategy: callers pick a section with setState, and
 * getPageId then hands the lookup to it.
 */
package com.telvotec.fragment.state;

import android.content.Context;

/*
 * 把State设计为单例模式
 */
public class StateContext {
	private State mState;

	private StateContext() {
	};

	// 返回单例
	public static StateContext getInstantce() {
		// 第一次访问静态内部类时才加载它，并同时初始化单例对象
		return StateContextHolder.stateContext;
	}

	// 定义静态内部类来实现单例
	private static class StateContextHolder {
		private static StateContext stateContext = new StateContext();
	}

	public void setState(State state) {
		this.mState = state;
	}
	public State getState(){
		return mState;
	}
	/**
	 * setState must come first, because while mState is still null this call throws
	 * NullPointerException.
	 */
	public String getPageId(Context context,String pageName){
		//根据当前状态获取对应的页面ID
		return mState.queryId(context,pageName);
	}
}
