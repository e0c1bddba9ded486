/*
 * Stand-in for the JPush Android SDK (cn.jpush), which no registry here serves: the callback that
 * reports the result of setting the push alias and tags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/**
	 * code 0 means success.
	 */
	void gotResult(int code, String alias, Set<String> tags);

}
