/*
 * Holds the configured stores, ads and services as lists, with getters only, plus a shop that the
 * client selects itself.
 */
package com.dorrora.member.bean;

import java.util.List;

/**
 * 应用配置 (data of "appConfig"): stores, ads and services.
 */
public class AppConfigBean {

	private List<SimpleModel> stores;
	private List<AdItem> ad;
	private List<ServiceItem> service;

	/**
	 * transient keeps the selection out of serialized forms, so it is never filled from the answer
	 * and stays null until setCurrentShop.
	 */
	private transient SimpleModel currentShop; // 当前门店, 客户端选择

	public List<SimpleModel> getStores() {
		return stores;
	}

	public List<AdItem> getAd() {
		return ad;
	}

	public List<ServiceItem> getService() {
		return service;
	}

	public SimpleModel getCurrentShop() {
		return currentShop;
	}

	public void setCurrentShop(SimpleModel currentShop) {
		this.currentShop = currentShop;
	}

	/**
	 * An ad: a name, an image URL and a page URL.
	 */
	public static class AdItem {

		private String name;
		private String imgUrl;
		private String pageUrl;

		public String getName() {
			return name;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getPageUrl() {
			return pageUrl;
		}

	}

	public static class ServiceItem {

		private String name;
		private String icon;
		private String url;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getUrl() {
			return url;
		}

	}

}
