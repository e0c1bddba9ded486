/*
 * Holds the message list behind a getter only; list is null until it is filled.
 */
package com.dorrora.member.ui.message;

import java.util.List;

public class MessageResult {

	private List<Message> list;

	public List<Message> getList() {
		return list;
	}

}
