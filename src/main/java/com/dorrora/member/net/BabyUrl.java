/*
 * Holds the server base addresses and the endpoint names, grouped by feature in nested interfaces
 * whose fields are implicitly public, static and final. The engine classes pass these names, such
 * as Order.days, to ZhouClient.request. Only BASE_URL can change at run time, through setBaseUrl.
 */
package com.dorrora.member.net;

public class BabyUrl {
	public static String BASE_URL = "https://m2.member-app.example/s/";
	public static String BASE_URL2 = "https://m.member-app2.example/s/";

	/**
	 * Share's URLs are built from BASE_URL when the Share interface is first initialized, so
	 * calling this afterwards leaves them on the old base. The plain endpoint names in the other
	 * interfaces hold no base and are unaffected.
	 */
	public static void setBaseUrl(String url) {
		BASE_URL = url;
	}
	public static interface LoginOut {
		String login = "login";
		String logout = "logout";
		String reg = "register";
		String yanzhengma = "identifyingCode";
		String fix = "perfectInfor";
	}

	public static interface Password {
		String modify = "modifyPassword";
	}

	/**
	 * Booking endpoints that OrderEngine uses in the order days, hours, teachers and confirm, plus
	 * listing, cancel and remark for existing bookings.
	 */
	public static interface Order {
		String days = "reserveDays";// 获取可预约日期
		String hours = "reserveHours";// 获取可预约时间
		String teachers = "reserveTeachers";// 获取可预约教练
		String confirm = "reserve";// 确定预约
		String confirmExp = "reserveExp";// 确定预约体验
		/**
		 * shoplist and all_shops hold the same endpoint name, so either one reaches the same shop
		 * list.
		 */
		String shoplist = "tongShopList";// 获取所有展示馆列表
		String list = "reserveList";
		String cancel = "reserveCancel";
		String remark = "reserveRemark";
		String all_shops = "tongShopList";// 所有展示馆列表

	}

	public static interface Album {

		public static final String list = "albumList";
		public static final String set = "albumWidget";
		public static final String albumcoverlist = "albumCoverList";// 获取相册封面类别
		public static final String latestList = "latestAlbumList";// 最新相册
		public static final String albumIndex = "albumIndex";

	}

	/**
	 * Full share addresses rather than endpoint names. Each has a numeric prefix in the s
	 * parameter (1 game, 3 photo, 4 video, 2 albums) followed by the placeholder {0}, and, except
	 * ablums, also {1}.
	 */
	public static interface Share {
		String game = BASE_URL + "showShare?s=1-{0}-{1}";
		String photo = BASE_URL + "showShare?s=3-{0}-{1}";
		String video = BASE_URL + "showShare?s=4-{0}-{1}";
		String ablums = BASE_URL + "showShare?s=2-{0}";

	}

	public static interface Video {
		public static final String baby_video = "babyvedio";// 宝宝视频
		public static final String home_video = "collegeLectureTypeIndex";// 高校讲座首页

	}

	public static interface Music {
		public static final String baby_music = "music";// 听妈妈唱歌
		public static final String baby_story = "babystory";// 听妈妈讲故事
		public static final String child_song = "babyFilmTypeList";// 儿童电影
																	// 童歌
		public static final String babyfilmlist = "babyFilmList";// 儿童电影 童歌
		public static final String addBabyFilmPlayTimes = "addBabyFilmPlayTimes";// 儿童电影
																					// 童歌
																					// 播放增加

	}

	/**
	 * Endpoints used by StatisfationEngine: list is requested with a next parameter, and
	 * satisfaction with an id and a rating.
	 */
	public static interface Swim {
		String list = "swimList";// 上课赛季列表
		String modify = "swimCase";// 修改赛季不满意信息
		String satisfaction = "swimSatisfaction";// 本赛季上完后，对水中表现，作出评价
	}

	public static interface Message {
		String list = "messageList";// 消息列表
		String feedback = "feedback";// 意见反馈
		String read = "messageRead";// 消息标为已读
	}

	public static interface Reward {
		String list = "point";// 获取积分列表
	}

	public static interface Growth {
		String list = "growth";// 成长收藏
	}

	/**
	 * Assessment endpoint names used by PingCeEngine, one for each of its methods.
	 */
	public static interface PingCe {
		String testStat = "getTestStat";// 获取当月测试题统计信息
		String monthList = "testMonthList";// 测试题月度列表
		String submitAnswer = "submitQuestionAnswer";// 提交测试答案
		String questionAnalysis = "getQuestionAnalysis";// 忽略答案错误的关键能力统计图数据
		String keyAbility = "getKeyAbility";// 重点能力进行描述
		String testReport = "getTestReport";// 测试结果详情
		String questionList = "testQuestionList";
	}

	public static interface Poll {
		String message_remind = "messageRemind";// 消息提醒 提醒未处理的
	}

	public static interface Guide {
		String detail = "guide";// 引导页
	}

	public static interface Professor {
		String categoryList = "collegeLectureTypeListNew";// 高校讲座首页
		String lectureList = "collegeLectureListNew";// 选中类别对应的讲座列表
		String addPlayTimes = "addLecturePlayTimes";// 讲座播放数统计
	}

	public static interface Expert {
		public static final String typeList = "collegeExamTypeList";
		public static final String typeDetailList = "collegeExamList";
		public static final String examDetail = "collegeExamDetail";
		public static final String search = "collegeExamSearch";// 高校讲座搜索
		// 获取用户测试历程列表
		public static final String allContent = "collegeUserExamList";
	}

	public static interface AppConfig {
		public static final String version = "version";
		public static final String weather = "weatherInfo";
		public static final String appConfig = "appConfig";
	}
}
