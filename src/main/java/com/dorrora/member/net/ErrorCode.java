package com.dorrora.member.net;

/**
 * http:错误代码列表
 */
public class ErrorCode {
	/** 服务器未正常返回数据 */
	public static final int SERVER_ERROR = 404;
	/** 没有登陆 */
	public static final int LOGIN_ERROR = 1;
	/** 需提示的错误信息 */
	public static final int MESSAGE_ERROR = 2;
	/** 未连接网络 */
	public static final int NOT_NET = 10001;
	/** 远端返回错误 */
	public static final int REMOTE_ERROR = 10003;
	/**成功但是响应数据异常**/
	public static final int RESPONSE_ERROR = 10008;
	/** 参数错误 */
	public static final int PARAM_ERROR = 10007;
	
	

}
