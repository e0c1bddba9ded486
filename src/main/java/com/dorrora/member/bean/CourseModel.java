/*
 * Serializable course record holding an id, a name, a music count, an int description, a BabyMusic
 * list and a local image URI.
 */
package com.dorrora.member.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CourseModel implements Serializable {

	@Expose private String courseId;

	@Expose private int totalMusics;

	@Expose private String name;
	@Expose private int description;

	@Expose private List<BabyMusic> musics;

	private String imgUri; // 自制课程需要的图片

	/**
	 * Changing this value makes earlier serialized CourseModel data fail to deserialize.
	 */
	private static final long serialVersionUID = 541592474656152360L;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getTotalMusics() {
		return totalMusics;
	}

	public void setTotalMusics(int totalMusics) {
		this.totalMusics = totalMusics;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDescription() {
		return description;
	}

	public void setDescription(int description) {
		this.description = description;
	}

	public List<BabyMusic> getMusics() {
		return musics;
	}

	/**
	 * Takes a raw List, so element types are not checked here; a wrong element fails only when
	 * read as BabyMusic.
	 */
	@SuppressWarnings("unchecked")
	public void setMusics(List musics) {
		this.musics = musics;
	}

	public String getImgUri() {
		return imgUri;
	}

	public void setImgUri(String imgUri) {
		this.imgUri = imgUri;
	}

}
