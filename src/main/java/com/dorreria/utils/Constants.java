/*
 * Shared constants: int codes used as Handler msg.what values to tell apart the results of
 * different requests and timers, string keys for locally stored page data, and SeleteId, a mutable
 * static int starting at 0 that any class can read and overwrite. The msg.what codes run from 0 to
 * 44 without gaps, plus four search codes outside that run. All of them must stay distinct from
 * one another and from -1, which FetchSubCribe sends on failure.
 */
package com.dorreria.utils;

/**
 * Holds only static members, so no instance is needed.
 */
public class Constants {

	/**
	 * handler消息
	 */
	// 获取首页数据
	public static final int MAIN_PAGE_DATA = 0;
	// 获取首页观察内容
	public static final int MAIN_GUAN_CHA_DATA = 1;
	// 获取首页报告内容
	public static final int MAIN_BAO_GAO_DATA = 2;
	// 获取首页观察内容推荐
	public static final int MAIN_GUAN_CHA_RECOMMEND_DATA = 3;
	// 获取首页报告内容推荐
	public static final int MAIN_BAO_GAO_RECOMMEND_DATA = 4;
	// 获取搜索内容
	public static final int SEARCH_RESULT_DATA = 5;
	// 获取注册验证码
	public static final int GET_REGISTER_CODE = 6;
	// 注册
	public static final int REGISTER = 7;
	// 忘记密码检验手机号
	public static final int CHECK = 8;
	// 登录
	public static final int LOGIN = 9;
	// 等待能够发送短信验证码的时间倒计时
	public static final int WAIT_THIRTY_SECONDS = 10;
	// 结束计时
	public static final int END_THIRTY_SECONDS = 11;
	// 更新个人信息
	public static final int UPDATE_PERSON_MESSAGE = 12;
	// 修改手机号，获取验证码
	public static final int GET_CHANGE_PHONE_CODE = 13;
	// 点击设置验证码
	public static final int SET_CODE = 14;
	// 上传头像
	public static final int UPLOAD_IMG = 15;
	// 获取我的邀请信息
	public static final int GET_MY_INVITE = 16;
	// 获取评论列表
	public static final int GET_COMMENT_LIST = 17;
	// 提交评论
	public static final int ADD_COMMENT = 18;
	// 查询文章是否被收藏
	public static final int HAS_COLLECT = 19;
	// 收藏或者取消收藏
	public static final int COLLECT = 20;
	// 获取我的收藏
	public static final int GET_COLLECT_LIST = 21;
	// 获取邀请等级
	public static final int GET_INVITE_LEVEL = 22;
	// 获取明细
	public static final int GET_INVITE = 23;
	// 获取下载地址
	public static final int DOWNLOAD_PDF = 24;
	// 检查登录状态
	public static final int CHECK_LOGIN_STATUS = 25;
	// 修改密码
	public static final int CHANGE_PASSWORD = 26;
	//动态数据
	public static final int MAIN_DONG_TAI_DATA = 27;
	//数据数据
	public static final int MAIN_SHU_JU_DATA = 28;
	//政策数据
	public static final int MAIN_ZHENG_CE_DATA = 29;
	//专家数据
	public static final int MAIN_ZHUAN_JIA_DATA = 30;
	//动态数据推荐
	public static final int MAIN_DONG_TAI_RECOMMEND_DATA = 31;
	//政策数据推荐
	public static final int MAIN_ZHENG_CE_RECOMMEND_DATA = 32;
	//数据数据推荐
	public static final int MAIN_SHU_JU_RECOMMEND_DATA = 33;
	//专家数据推荐
	public static final int MAIN_ZHUAN_JIA_RECOMMEND_DATA = 34;
	//获取订阅数据
	public static final int FETCHSUBCRIBUDATA = 35;
	//保存订阅数据
	public static final int DINGYUEDATA = 36;
	//获取zixunList
	public static final int SUBTWOCLOUMN_ZIXUN = 37;
	//获取zhengce
	public static final int SUBTWOCLOUMN_ZHENGCE = 38;
	//获取shuju
	public static final int SUBTWOCLOUMN_SHUJU = 39;
	//获取baogao
	public static final int SUBTWOCLOUMN_BAOGAO = 40;
	//首页热点new数据
	public static final int MAIN_RE_DIAN_DATA = 41;
	// 获取搜索页面热点活动
	public static final int ACTIVITY_ANMIO = 42;
	// 获取邀请注册人数
	public static final int INVITE_NUM = 43;
	// 获取菜单项
	public static final int MENU_TAGS = 44;
	
	/**
	 * The four SEARCH_RESULT_DATA_n codes sit outside the 0–44 run, and their values do not follow
	 * their suffixes (_3 is 62, _1 is 63). Code that switches on them must use the names and not
	 * assume any order.
	 */
	public static final int SEARCH_RESULT_DATA_1 = 63;
	public static final int SEARCH_RESULT_DATA_3 = 62;
	
	public static final int  SEARCH_RESULT_DATA_2 = 171;
	public static final int  SEARCH_RESULT_DATA_4 = 175;
	
	/**
	 * sharepreference key
	 */
	//首页里面viewpager存入本地 
		public static final String BG_Title_SHAREPRENCE_KEY = "bg_viewpager";
		/**
		 * Keys ending in _viewpager are kept apart from the bare keys below, so a prefix's
		 * carousel data and its other stored data never share a key, e.g. "gc_viewpager" versus
		 * "gc".
		 */
		public static final String GC_Title_SHAREPRENCE_KEY = "gc_viewpager";
		public static final String ZJ_Title_SHAREPRENCE_KEY = "zj_viewpager";
		public static final String DT_Title_SHAREPRENCE_KEY = "dt_viewpager";
		public static final String ZC_Title_SHAREPRENCE_KEY = "zc_viewpager";
		public static final String SJ_Title_SHAREPRENCE_KEY = "sj_viewpager";
		/**
		 * Bare keys, one per prefix; DY and XQ have no _viewpager counterpart.
		 */
		public static final String BG_SHAREPRENCE_KEY = "bg";
		public static final String GC_SHAREPRENCE_KEY = "gc";
		public static final String ZJ_SHAREPRENCE_KEY = "zj";
		public static final String DT_SHAREPRENCE_KEY = "dt";
		public static final String ZC_SHAREPRENCE_KEY = "zc";
		public static final String SJ_SHAREPRENCE_KEY = "sj";
		public static final String DY_SHAREPRENCE_KEY = "dy";
		public static final String XQ_SHAREPRENCE_KEY = "xq";
		
		/**
		 * 主页选中表示
		 */
		
		public static int SeleteId = 0;
}
