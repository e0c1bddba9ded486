/*
 * Builds and sends the swim-booking requests through ZhouClient.request, packing each method's
 * arguments into form body parameters and passing the listener through unchanged. The booking
 * calls follow a step order: orderDays fetches bookable dates for a babyType, reserveHours adds a
 * chosen date, reserveTeacher adds hour and minute, and reserveConfirm adds the teacher id. Each
 * step therefore repeats the values picked in the earlier steps. The remaining methods list,
 * cancel and annotate existing bookings by order id, and no state is kept between calls.
 */
package com.dorrora.member.engine;

import android.content.Context;
import android.text.TextUtils;

import com.dorrora.member.net.BabyUrl.Order;
import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 预约请求处理
 */
public class OrderEngine {
	/**
	 * Values for the babyType body parameter; callers pass one of these strings, so BABYTYPE_CHILD
	 * sends babyType=1.
	 */
	public static final String BABYTYPE_BABY = "0";
	public static final String BABYTYPE_CHILD = "1";

	/** 游泳 婴儿 */
	public static void orderDays(Context context, String babytype, IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("babyType", babytype); // 0 游泳 婴幼儿 1 儿童
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, Order.days, params, listener);
	}

	public static void getShopList(Context context, IHttpListener listener) {
		RequestParams params = new RequestParams();

		// Uses the same endpoint as requeryShopList, but is sent as GET with an empty parameter
		// set instead of POST with null parameters.
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, Order.shoplist,
				params, listener);
	}

	/** 游泳 婴儿 */
	public static void reserveHours(Context context, String time, String babytype, String shopId,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("babyType", babytype); // 0 游泳 婴幼儿 1 儿童
		params.addBodyParameter("date", time);
		// storeId is sent only when a shop id is given; a null or empty shopId leaves it out, so
		// the body then holds only babyType and date.
		if (!TextUtils.isEmpty(shopId)) {
			params.addBodyParameter("storeId", shopId);
		}
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, Order.hours, params,
				listener);
	}

	/** 游泳 婴儿 */
	public static void reserveTeacher(Context context, String reserveDate,
			String babyType, String hour, String minute, String shopId, IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("babyType", babyType); // 0 游泳 婴幼儿 1 儿童
		params.addBodyParameter("date", reserveDate);
		params.addBodyParameter("hour", hour); // 小时
		params.addBodyParameter("minute", minute); // 分钟
		if (!TextUtils.isEmpty(shopId)) {
			params.addBodyParameter("storeId", shopId);
		}
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, Order.teachers,
				params, listener);
	}

	/** 游泳 婴儿 */
	public static void reserveConfirm(Context context, String reserveDate, String babyType,
			String hour, String minute, String teacherId, String shopId, IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("babyType", babyType); // 0 游泳 婴幼儿 1 儿童
		params.addBodyParameter("date", reserveDate);
		params.addBodyParameter("hour", hour);
		params.addBodyParameter("minute", minute);
		params.addBodyParameter("teacher", teacherId);
		if (!TextUtils.isEmpty(shopId)) {
			params.addBodyParameter("storeId", shopId);
		}
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, Order.confirm, params, listener);
	}

	/** 获取已有订单 */
	public static void requeryOrderList(Context context, IHttpListener listener) {
		// Passes null instead of a RequestParams, so this request carries no body parameters.
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, Order.list, null, listener);
	}

	/** 获取所有的展示馆 */
	public static void requeryShopList(Context context, IHttpListener listener) {
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, Order.shoplist, null, listener);
	}

	/** 取消订单 */
	public static void cancelOrder(Context context, String orderId, IHttpListener listener) {
		RequestParams params = new RequestParams();
		// The booking id goes out under the field name id, the same name reserveRemark uses for
		// it.
		params.addBodyParameter("id", orderId);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, Order.cancel, params, listener);
	}

	/** 预约备注 */
	public static void reserveRemark(Context context, String orderId, String remark,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", orderId); // 订单的id
		params.addBodyParameter("remark", remark); // 备注描述
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, Order.remark, params, listener);
	}
}
