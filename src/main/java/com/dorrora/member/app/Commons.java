/*
 * Shared string constants: an image cache directory name and three lookup keys.
 */
package com.dorrora.member.app;

public class Commons {

	public static final String IMAGE_CACHE_DIR = "yule_baby";

	public static final String PRE_KEY_QUESTION = "key_questionlist";
	public static final String PRE_KEY_ANSWER = "key_answerlist";

	public static final String KEY_FRAGMENT = "key_fragment";
}
