/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: a small working
 * replacement with only the members this app calls. Only the nested method enum is used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST here; the xUtils 2 enum also has PUT, DELETE, HEAD, OPTIONS, TRACE and
		 * other methods.
		 */
		GET, POST
	}
}
