/*
 * Builds the account service's endpoint addresses as constants by joining one root, a controller
 * segment and a short action path. The segments stay private, so callers see only finished
 * addresses such as LOGIN1 and GUESTBIND, which AcmBiz uses. Changing ROOT or a segment moves
 * every address built from it.
 */
package com.obtalor.gamecenter.sdk.p50011.acc;

public class Urls {
	private static final String ROOT = "https://account.service.example/";
	
	private static final String USER_CONTROL = "user_v2/";
	private static final String PVP_CONTROL = "pvp_v2/";
	private static final String PVP_SETTLE = "settle/";
	private static final String USER_CONTROL_NEW = "ac/";
//	登录请求地址
	public static final String LOGIN = ROOT + USER_CONTROL + "lg";
	/**
	 * For example, LOGIN1 is ROOT followed by "ac/lg1", and LOGIN2 differs only in its last part.
	 */
	public static final String LOGIN1 = ROOT + USER_CONTROL_NEW + "lg1";
	public static final String LOGIN2 = ROOT + USER_CONTROL_NEW + "lg2";
//   保持登录状态
	public static final String HEART = ROOT + USER_CONTROL_NEW + "ht";
//   更新昵称
	public static final String UPDATE_NICKNAME = ROOT + USER_CONTROL + "upNck";
//   PVP段位信息
	
	public static final String PVP1_GET_RIVAL = ROOT + PVP_CONTROL + "p1GetRv"; // 获取指定分数的排行
	public static final String PVP1_ADD_SCORE = ROOT + PVP_CONTROL + "p1AddSc"; // 设置自己的分数
	public static final String PVP1_RANK = ROOT + PVP_CONTROL + "p1Rnk"; // 得到自己的名次
	public static final String PVP1_NEAR_FIGHT_USERS = ROOT + PVP_CONTROL + "p1GetNl"; // 获取附近的人
	public static final String PVP_WARREWARD = ROOT + PVP_SETTLE + "rw"; // 领取奖励记录与状态
	public static final String PVP_GET_RANKS = ROOT + PVP_CONTROL + "gtRs";
	public static final String PVP_SET_RANKS = ROOT + PVP_CONTROL + "stRs";
	public static final String PVP3_RIVAL = ROOT + PVP_CONTROL + "p3GetRv"; //获取对手
	public static final String PVP3_WIN = ROOT + PVP_CONTROL + "p3AddWn"; //设置自己赢
	public static final String PVP3_TOP10 = ROOT + PVP_CONTROL + "p3Tp10Last"; //获取前10名次+自己的连胜次数和名次
	public static final String PVP3_WIN_RANKS= ROOT + PVP_CONTROL + "p3Rnk";
	
	public static final String GET_ARCHIEVE = ROOT + PVP_CONTROL + "getAr";//取得存档信息
	public static final String SET_ARCHIEVE = ROOT + PVP_CONTROL + "setAr";//设置存档信息	
	public static final String DELETE_ARCHIEVE = ROOT + PVP_CONTROL + "rmAr";//删除档案
	
	public static final String URL_GET_MAIL_LIST = ROOT + USER_CONTROL + "mails";
	public static final String DEL_MAIL = ROOT + USER_CONTROL + "mlRm";
	
	//游客
	private static final String GUEST_CONTROL_NEW = "vr/";
	
	public static final String PVP_VALIDATE = ROOT + PVP_CONTROL + "ck";//游戏验证
	
	/**
	 * Used by AcmBiz.doGuestBindLogin; the two guest login entries mirror the "ac/" login pair
	 * under "vr/".
	 */
	public static final String GUESTBIND = ROOT + GUEST_CONTROL_NEW + "bd";
	public static final String GUESTLOGIN = ROOT + GUEST_CONTROL_NEW + "lg1";
	public static final String GUESTLOGIN2 = ROOT + GUEST_CONTROL_NEW + "lg2";
}
