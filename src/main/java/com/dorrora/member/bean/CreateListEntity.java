/*
 * Plain row holder for the profile form. Only content changes after construction, through
 * setContent; title, hint and both flags stay as given.
 */
package com.dorrora.member.bean;

/**
 * One row of the profile form: a title, the hint shown while empty, the entered content, whether
 * the row is typed in place, and whether it shows the "choose" arrow.
 */
public class CreateListEntity {

	private String title;
	private String hint;
	private String content;
	private boolean editable;
	private boolean showImage;

	public CreateListEntity(String title, String hint, String content, boolean editable, boolean showImage) {
		this.title = title;
		this.hint = hint;
		this.content = content;
		this.editable = editable;
		this.showImage = showImage;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Replaces the content given to the constructor.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isShowImage() {
		return showImage;
	}

}
