/*
 * Creates and caches one mailbox list fragment per tab index in a static map shared by all
 * callers. The same tab returns the same instance until change is true, which empties the cache so
 * new fragments are built.
 */
package com.rallevik.schoolmaster.fragment;

import com.rallevik.schoolmaster.mybase.NetWorkFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
	public static final int TAB_ALL = 0;
	public static final int TAB_REPLY = 1;
	public static final int TAB_NO_REPLY = 2;
	
	private static Map<Integer,NetWorkFragment> mFragmentMap = new HashMap<Integer,NetWorkFragment>();
	
	public static NetWorkFragment createFragment(int position,String classid,boolean change){
		System.out.println(change+"-----change-----"+classid);
		if(change){ //当这个为true的时候清楚map，再次创建fragment
			mFragmentMap.clear();
		}
		
		// Example: createFragment(1, id, false) called twice returns one MailboxReplyFragment;
		// classid is only printed, never stored or passed on.
		NetWorkFragment fragment = mFragmentMap.get(position);
		
		if(fragment == null){
			switch (position) {
			case TAB_ALL:
				fragment = new MailboxAllFragment();
				break;
			case TAB_REPLY:
				fragment = new MailboxReplyFragment();
				break;
			case TAB_NO_REPLY:
				fragment = new MailboxNoReplyFragment();
				break;
			default:
				break;
			}
			mFragmentMap.put(position, fragment);
		}
		
		return fragment;
	}
}
