/*
 * Holds endpoint URL templates as public static strings, each built by joining one of two private
 * base paths with a relative path and brace placeholders such as {ip}, {id} or {location}. Nothing
 * here fills the placeholders, so any code sending a request must replace them first. The pub base
 * serves store, activity, discuss, account and update endpoints; the admin base serves store
 * information, store editing and licence picture endpoints.
 */
package com.brirara.classcirleforteacher.https;

/**
 * Static fields initialize in textual order, so the two base paths must stay above the endpoint
 * fields; moved below them, every endpoint string would begin with the text null.
 */
public class UrlStatic {
	/**
	 * 对内接口基础路径
	 */
	private static String pubBaseUrl = "http://{ip}/jyn_fudao/pub/";

	/**
	 * 对外接口基础路径
	 */
	private static String adminBaseUrl = "http://{ip}/jyn_fudao/admin/";


	/**
	 * 获取首页分类
	 */
	public static String nearCategory = pubBaseUrl + "near/categoryList_total.json?{location}";

	/**
	 * 获取分类下的机构列表
	 */
	public static String nearStore = pubBaseUrl + "near/storeList_category.json?{id}&{location}&{distance}";

	/**
	 * 获取对内的机构基本信息
	 */
	public static String storeBaseInfoPub = pubBaseUrl + "store/information.json?{id}";

	/**
	 * 机构申请发布店铺
	 */
	public static String storeApply = pubBaseUrl + "store/apply.json?{id}&{name}&{telephone}";

	/**
	 * 获取机构信息 图片列表
	 */
	public static String storePics = pubBaseUrl + "store/pics.json?{id}";

	/**
	 * 获取活动列表
	 */
	public static String activityList = pubBaseUrl + "activity/activityList.json?{id}";

	/**
	 * 获取活动详情
	 */
	public static String activityDetail = pubBaseUrl + "activity/information.json?{id}";

	/**
	 * 获取活动图片
	 */
	public static String activityPics = pubBaseUrl + "activity/pics.json?{id}";

	/**
	 * 活动申请加入
	 */
	public static String activitySignUp = pubBaseUrl + "activity/apply.json?{id}&{name}&{telephone}";

	/**
	 * 机构评论列表
	 */
	public static String storeDiscussList = pubBaseUrl + "discuss/discussList.json?{id}";

	/**
	 * 添加机构评论
	 */
	public static String storeDiscuss = pubBaseUrl + "discuss/discuss_add.json?{id}&{star}&{general}";

	/**
	 * 用户注册
	 */
	public static String userRegister = pubBaseUrl + "account/reg.json";

	/**
	 * 用户登陆
	 */
	public static String userLogin = pubBaseUrl + "user/account.json?{username}&{Password}";

	/**
	 * 检查更新
	 */
	public static String update = pubBaseUrl + "query/neartotal.json?{Version}&{AppCode}&{VersionType}";

	/**
	 * 获取后台所需机构基本信息
	 */
	public static String storeBaseInfoAdmin = adminBaseUrl + "store/information.json?{id}";

	/**
	 * 修改后台所需机构基本信息
	 */
	public static String alterBaseInfoAdmin = adminBaseUrl + "discuss/discuss_add.json?{id}&{name}" 
			+ "&{tags}&{general}&{city}&{address}&{location}&{telephone_name}&{telephone}&{mail}";

	/**
	 * 获取营业执照
	 */
	public static String businessLicense = adminBaseUrl + "papers/pics.json?{id}";

}
