/*
 * Holds the endpoint paths that each request returns as its API name. APITask appends a relative
 * path such as api/Member_myInfo to its default server, and it uses a value containing http as the
 * full URL. Paths follow a Module_action pattern, so the part before the underscore groups related
 * calls. INTERACTIVE_SHOWING and DISCOVER_SHOWING hold the same path, so they are two names for
 * one server call.
 */
package com.mellavo.imstar.api;

/**
 * All members are static final String constants, so the compiler inlines their values where they
 * are used; changing a path means recompiling every caller.
 */
public class APIMethod {

    /**
     * Relative paths carry no leading slash because APITask joins them to a base that already ends
     * in one. A leading slash would produce a double slash in the URL.
     */
    public static final  String INFOVISITORS        = "api/Interactive_infoVisitors";
    //交互接口
    //我的动态
    public static final  String INTERACTIVE_MYSELFDYN        = "api/Interactive_personDyn";
    //明星或艺人好友动态
    public static final  String INTERACTIVE_FRIENDDYN         = "api/Interactive_friendDyn";
    /**
     * This differs from INTERACTIVE_MYSELFDYN only by the New in Interactive_personNewDyn, so the
     * two constants are separate calls, not aliases.
     */
    public static final  String INTERACTIVE_PERSONNEWDYN         = "api/Interactive_personNewDyn";
    //查找明星（推荐明星）
    public static final String INTERACTIVE_SHOWING            = "api/Interactive_showing";
    //关注我的
    public static final String INTERACTIVE_MYFANS            = "api/Interactive_myFans";
    //对他人点赞
    public static final String INTERACTIVE_GOODFORONE            = "api/Interactive_goodForOne";
    //我关注的
    public static final String INTERACTIVE_MYCONCERNS            = "api/Interactive_myConcerns";
    //关注
    public static final String ATTENTION_OTHER            = "api/Interactive_attentionOther";
    //取消关注
    public static final String CANCLE_ATTENTION            = "api/Interactive_cancelAttention";
    //查看他人信息
    public static final String INTERACTIVE_OTHER_INFO            = "api/Interactive_otherInfo";
    //动态评论
    public static final String DYN_DO_REVIEW                = "api/Interactive_dynDoReview";
    //动态点赞
    public static final String DYN_DO_LIKE              = "api/Interactive_dynDoLike";

    //排行榜
    public static final String DISCOVER_SHOWING            = "api/Interactive_showing";
    /**
     * The login group covers login, password recovery, registration and a captcha call.
     * MEMBER_REGISTER_CAPTCHA points at Login_findPassCaptcha, so registration and recovery share
     * the same path pattern.
     */
    public static final String MEMBER_LOGIN 		        = "api/Login_login";
    public static final String FINDPASSWORD 		        = "api/Login_findPassWord";
    public static final String MEMBER_REGISTER 		    = "api/Login_regist";
    public static final String MEMBER_REGISTER_CAPTCHA    = "api/Login_findPassCaptcha";
    /**
     * As with every path, a reply with code 2 to any Member call reaches APIHandler as NOT_LOGIN
     * and opens the login screen instead of delivering a response.
     */
    public static final String MEMBER_INFO			        = "api/Member_myInfo";
    public static final String MODIFYHEADPIC			      = "api/Member_modifyheadPic";
    //身份认证状态
    public static final String VERIFY_REALNAMEVERIFYSTATUS =  "api/Verify_realNameVerifyStatus";
    //身份认证 Verify_upRealNameInfo
    public static final String VERIFY_UPREALNAMEINFO =  "api/Verify_upRealNameInfo";

    //我的个人明星认证 Verify_canUpStarInfo
    public static final String VERIFY_CANUPSTARINFO =  "api/Verify_canUpStarInfo";
    //提交个人明星认证
    public static final String VERIFY_UPSTARINFO =  "api/Verify_upStarInfo";
    //认证状态
    public static final String VERIFY_STARVERIFYSTATUS =  "api/Verify_starVerifyStatus";
    public static final String MEMBER_MODIFYIMAGEPICS 	    = "api/Member_modifyImagePics";
    public static final String MODIFY_MEMBER_INFO 	        = "api/Member_modifyMemberInfo";
    /**
     * NEARBY_UP and FIND_NEAR_BY, listed further down, both belong to the Nearby module.
     */
    public static final String NEARBY_UP 	                = "api/Nearby_upCoordinate";
    public static final String MEMBER_UPGRADECAPTION        = "api/Member_upgradeCaption";
    public static final String MEMBER_NEXTLEVELSYS         = "api/Member_nextLevelSys";
    public static final String MEMBER_LEVELSYS              = "api/Member_levelSys";
    public static final String MEMBER_REALNAME 	            = "api/Member_realName";
    /**
     * The Audition paths sit together except AUDITION_PARTNERINFO, which comes after PUBLISH_DYN.
     * PUBLISH_DYN itself is an Interactive path despite its place in the list.
     */
    public static final String AUDITION_PARTNERS 	        = "api/Audition_partners";
    public static final String AUDITION_MYJOINSTATUS 	        = "api/Audition_myJoinStatus";
    public static final String AUDITION_JOINAUDI 	        = "api/Audition_joinAudi";
    public static final String AUDITION_VOTEFORAUDI 	    = "api/Audition_voteForAudi";
    public static final String PUBLISH_DYN 	        = "api/Interactive_publishDyn";
 	public static final String AUDITION_PARTNERINFO         = "api/Audition_partnerInfo";
    public static final String FIND_NEAR_BY 				= "api/Nearby_findNearby";
    /**
     * The constant's name does not match its path: it calls Member_checkInfoFeeCaption.
     */
    public static final String MEMBER_CANMODIFYREADMONEY    = "api/Member_checkInfoFeeCaption";

    /**
     * Transaction paths use the Tran module and payment paths the Pay module. Code 3 and code 4
     * replies to any path reach the handler as MONEY_NOT_ENOUGH and CAN_NOT_SET.
     */
    public static final String TRAN_TRANRECORDS 			= "api/Tran_tranRecords";
    public static final String TRAN_SENDREDPAGE 			= "api/Tran_sendRedPage";
    public static final String TRAN_TRANSINGLERECORD 		= "api/Tran_tranSingleRecord";
    /**
     * PAY_USERPAY maps to Pay_wxpayAppPayTran, so its name does not show which payment path it
     * calls.
     */
    public static final String PAY_USERPAY 			        = "api/Pay_wxpayAppPayTran";
    public static final String PAY_ALIPAYFASTPAYTRAN 		= "api/Pay_alipayFastPayTran";
    public static final String TRAN_RECHARGEWALLET 		    = "api/Tran_rechargeWallet";
    public static final String TRAN_RESENDTRAN 	    = "api/Tran_resendTran";
    public static final String PAY_WALLETPAYTRAN 	= "api/Pay_walletPayTran";
    public static final String TRAN_BINDBANKCARD 	= "api/Tran_bindBankCard";
    public static final String TRAN_BANKINFOLIST 	= "api/Tran_bankInfoList";
    public static final String TRAN_CHANGECASH 	= "api/Tran_changeCash";
    public static final String TRAN_REMOVEBANKCARD 	= "api/Tran_removeBankCard";
    public static final String TRAN_MYBANKCARDS 	    = "api/Tran_myBankCards";
    /**
     * MODIFY_READ_MONEY, MEMBER_MODIFYPASS and MEMBER_MODIFYCANREADPRIVATE are Member paths, even
     * though they are listed inside the Tran group.
     */
    public static final String MODIFY_READ_MONEY 	    = "api/Member_modifyReadMoney";
    public static final String MEMBER_MODIFYPASS 	    = "api/Member_modifyPass";
    public static final String MEMBER_MODIFYCANREADPRIVATE 	    = "api/Member_modifyCanReadPrivate";
    public static final String MORE_INDEX = "api/More_indexMore";
    public static final String PUSHMSG_PULLMSG = "api/PushMsg_pullMsg";
    public static final String LOGIN_OUTLOGIN = "api/Login_outLogin";
    public static final String COMPLAIN_COMSUB  = "api/Complain_comsub";
    public static final String COMPLAIN_COMTYPE  = "api/Complain_comType";
    public static final String INTERACTIVE_DYNDETAIL = "api/Interactive_dynDetail";
    public static final String INDEX_COMPLEX  = "api/Index_complex";
    public static final String INTERACTIVE_SEEREVIEWS  = "api/Interactive_seeReviews";
    /**
     * AD_INDEX maps to Ad_hxActivities, not to an index path.
     */
    public static final String AD_INDEX  = "api/Ad_hxActivities";
    public static final String LOGIN_CHECKLIVE  = "api/Login_checkLive";
    public static final String MEMBER_MODIFYPRIVATEINFO  = "api/Member_modifyPrivateInfo";
    public static final String MEMBER_MODIFYPRIVATEINFOCAPTCHA  = "api/Member_modifyPrivateInfoCaptcha";
    /**
     * The image upload constant below is the only full URL here, so it keeps its own host only
     * through the three-argument APITask constructor.
     */
    public static final String INTERACTIVE_CHECKRELATIONSHIP  = "api/Interactive_checkRelationship";
    //YmUpload_image
    public static final String YMUPLOAD_IMAGE = "http://img01.app.example/YmUpload_image";
    //查询用户是否拥有查看隐私页面的权限
    public static final String INTERACTIVE_PAYFORLOOKINFO ="api/Tran_payForLookInfo";
    //删除动态
    public static final String INTERACTIVE_DELETEDYN ="api/Interactive_deleteDyn";
    //任务中心接口
    public static final String MORE_TASKCENTER ="api/More_taskCenter";
}
