/*
 * Client calls for the reservation flow, all posting form parameters to paths under Url.host_url.
 * The requests grow step by step: reserveDays sends babyType, reserveHours adds date,
 * reserveTeachers adds hour and minute, and reserveConfirm adds teacher and posts to the reserve
 * path. reserveList and reserveCancel handle existing bookings by id. Query methods parse replies
 * with ListDataAnalysis or OrderDataAnalysis plus a matching adapter, while reserveConfirm and
 * reserveCancel use setInfo; every method prints and swallows exceptions, returning null.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.daltatra.m.model.OrderDay;
import com.dorrora.member.bean.OrderHour;
import com.daltatra.m.model.OrderList;
import com.daltatra.m.model.OrderTeacher;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.ListDataAnalysis;
import com.daltatra.m.net.analysis.OrderDataAnalysis;
import com.daltatra.m.net.analysis.adapter.ReserveDaysAdapter;
import com.daltatra.m.net.analysis.adapter.ReserveHoursAdapter;
import com.daltatra.m.net.analysis.adapter.ReserveListAdapter;
import com.daltatra.m.net.analysis.adapter.ReserveTeachersAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderService {

    /**
     * 预约日期信息
     * @param context
     * @param type
     * @return
     */
    public static ModelData<OrderDay> reserveDays(Context context,String type) {
        String requestUrl = Url.host_url+"/reserveDays";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The type argument is sent as babyType, the same key each later step uses.
        params.add(new BasicNameValuePair("babyType", type));
        ModelData<OrderDay> modelData = null;
        try {
            // OrderDataAnalysis with ReserveDaysAdapter parses the days reply; its type argument
            // is inferred from the OrderDay return type.
            modelData = HttpHelper.getInfo(context, requestUrl, params,  new OrderDataAnalysis<>(new ReserveDaysAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }


    /**
     * 预约时间信息
     * @param context
     * @param type
     * @param time
     * @return
     */
    public static ModelData<OrderHour> reserveHours(Context context, String time, String type) {
        String requestUrl = Url.host_url+"/reserveHours";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Arguments come as (time, type), so time is sent as date and type as babyType; swapping
        // them at the call site sends the type as the date.
        params.add(new BasicNameValuePair("date", time));
        params.add(new BasicNameValuePair("babyType", type));
        ModelData<OrderHour> modelData = null;
        try {
            // Each element of the reply becomes an OrderHour via ReserveHoursAdapter, which maps
            // minute, flag, hour, has, teacher, info and reserveId.
            modelData = HttpHelper.getInfo(context, requestUrl, params, new ListDataAnalysis<OrderHour>(new ReserveHoursAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }

    /**
     * 预约教师信息
     * @param context
     * @param date
     * @param type
     * @param hour
     * @param minute
     * @return
     */
    public static ModelData<OrderTeacher> reserveTeachers(Context context, String date, String type, String hour, String minute) {
        String requestUrl = Url.host_url + "/reserveTeachers";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Date, baby type, hour and minute identify the slot whose teachers are listed; they are
        // passed through unchecked as strings.
        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("babyType", type));
        params.add(new BasicNameValuePair("hour", hour));
        params.add(new BasicNameValuePair("minute", minute));

        ModelData<OrderTeacher> modelData = null;
        try {
            modelData = HttpHelper.getInfo(context, requestUrl, params, new ListDataAnalysis<OrderTeacher>(new ReserveTeachersAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }

    /**
     * 确定预约信息
     * @param context
     * @param date
     * @param type
     * @param hour
     * @param minute
     * @param teacher
     * @return
     */
    public static ModelData reserveConfirm(Context context, String date, String type, String hour, String minute, String teacher) {
        // Confirmation posts to the reserve path, not a reserveConfirm path.
        String requestUrl = Url.host_url + "/reserve";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("babyType", type));
        params.add(new BasicNameValuePair("hour", hour));
        params.add(new BasicNameValuePair("minute", minute));
        // The teacher value joins the same four slot values that reserveTeachers sent, under the
        // same keys.
        params.add(new BasicNameValuePair("teacher", teacher));
        ModelData modelData = null;
        try {
            // setInfo gets no analysis, so the caller sees only the untyped ModelData result.
            modelData = HttpHelper.setInfo(context, requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }

    /**
     * 取消预约
     * @param context
     * @param id
     * @return
     */
    public static ModelData reserveCancel(Context context, String id) {
        String requestUrl = Url.host_url+"/reserveCancel";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id names the reservation to cancel, such as an id read by ReserveListAdapter from a
        // reserveList reply.
        params.add(new BasicNameValuePair("id", id));
        ModelData modelData = null;
        try {
            modelData = HttpHelper.setInfo(context, requestUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }

    /**
     * 获取预约列表
     * @param context
     * @return
     */
    public static ModelData<OrderList> reserveList(Context context) {
        String requestUrl = Url.host_url+"/reserveList";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        ModelData<OrderList> modelData = null;
        try {
            // reserveList sends no parameters and parses each entry with ReserveListAdapter into
            // an OrderList.
            modelData = HttpHelper.getInfo(context, requestUrl, params, new ListDataAnalysis<OrderList>(new ReserveListAdapter()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelData;
    }




}
