/*
 * Holds the source fragment, target class and data passed when switching fragments.
 */
package com.telteza.soundbox.ui.fragment;

/*
 * Fragment 跳转参数
 */
public class FragmentParam {
	public BaseFragment from;
	public Class<?> cls;
	public Object data;
	
	@Override
	public String toString(){
		return super.toString();
	}
	
}
