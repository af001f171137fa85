/*
 * Builds request URLs for the content server by concatenating the base address, an endpoint path
 * and query parameters. The list.json builders share one query shape and differ mainly in fixed
 * count, page, recommend, orderBy and channelOption values, while the member, comment, collect and
 * invite builders each pair one endpoint with their own parameters. No state is kept; every method
 * returns a new string. Argument values are inserted verbatim without URL encoding, and, except
 * where updatePersonMessage drops null fields, a null argument becomes the text "null" through
 * Java string concatenation.
 */
package com.dorreria.utils;

public class URLUtil {

    /**
     * Every URL starts with this base, which ends with a slash; endpoint paths are appended
     * straight after it.
     */
    public static final String SERVICE_HEADER = "http://www.cyt-portal.example/";

    /**
     * WHAT opens the query string after the path, and AND separates each following name=value
     * pair.
     */
    public static final String WHAT = "?";

    public static final String UPLOAD_TOKEN = "token";

    public static final String AND = "&";

    public static final String MAIN_CHANNELS_IP = "app/channel/allChannel.json";

    public static final String MAIN_DATA_IP = "app/content/list.json";

    public static final String MAIN_DATA_TAG_IP = "app/content/taglist.json";

    /**
     * Parameter-name constants end with '=' so a value can be appended directly; appending nothing
     * sends the parameter with an empty value.
     */
    public static final String MAIN_DATA_CHANNEL_ID = "channelId=";

    public static final String MAIN_DATA_COUNT = "count=";

    public static final String MAIN_DATA_PAGE_NUM = "pageNum=";

    public static final String MAIN_DATA_RECOMMEND = "recommend=";

    public static final String MAIN_DATA_TITLE = "title=";

    public static final String MAIN_DATA_ORDER_BY = "orderBy=";

    public static final String MAIN_DATA_CHANNEL_OPTION = "channelOption=";

    public static final String MAIN_DATA_TYPE_ID = "typeId=";

    public static final String MAIN_DATA_TITLE_IMG = "titleImg=";

    /**
     * getMainDatas, the two recommend builders, getReRDDatas and search append this with no value,
     * so the server receives an empty tagId.
     */
    public static final String MAIN_DATA_TAG_ID = "tagId=";

    private static final String USERNAME = "username=";

    private static final String TYPE = "type=";

    private static final String PASSWORD = "password=";

    private static final String DEVID = "devId=";

    private static final String CODE = "code=";

    private static final String CHANGE_PHONE = "app/member/updateDevId.json";

    private static final String CHANGE_PASSWORD = "app/member/findPwd.json";

    private static final String LOGIN = "app/member/login.json";

    private static final String REGIST = "app/member/register.json";

    private static final String GET_CODE = "app/message/getMCode.json";

    private static final String MAIN_DATA_ARTICLE_FIRST = "app/content/mobcontent/";

    private static final String MAIN_DATA_SHARE_ARTICLE_FIRST = "app/content/share/mobcontent/";

    /**
     * Article pages get the extra query dt=1; share pages use the bare .jspx suffix.
     */
    private static final String MAIN_DATA_ARTICLE_LAST = ".jspx?dt=1";

    private static final String MAIN_DATA_SHARE_ARTICLE_LAST = ".jspx";

    /**
     * Unlike the path constants, these three are complete URLs; INVITE_NUM ends with ?token= so
     * the caller appends only the token value.
     */
    public static final String getSubsCribu = SERVICE_HEADER + "app/tag/getUserTags.jspx";

    public static final String MENU_TAGS = SERVICE_HEADER + "/app/tag/getShowTags.jspx";

    public static final String INVITE_NUM = SERVICE_HEADER + "/app/member/inviterCount.json?token=";

    private static final String UPDATE_PERSON_MESSAGE = "app/member/update.json";

    private static final String UPLOAD_IMG = "app/member/uploadAvatal.json";

    private static final String MY_INVITE = "app/member/myInviter.json";

    private static final String COMMENT_LIST = "app/comment/load.json";

    private static final String ADD_COMMENT = "app/comment/comment.json";

    private static final String HAS_COLLECT = "app/collect/hasCollected.json";

    private static final String COLLECT = "app/collect/collect.json";

    private static final String COLLECT_LIST = "app/collect/collectList.json";

    private static final String INVITE_LEVEL = "app/inviter/getMemberLevelList.json";

    private static final String INVITE = "app/inviter/inviter.json";

    private static final String CHECK_LOGIN_STATUS = "app/member/checkDev.json";

    private static final String TOKEN = "token=";

    private static final String TEXT = "text=";

    private static final String CONTENT_ID = "contentId=";

    private static final String PAGE_NO = "pageNo=";

    private static final String PAGE_SIZE = "pageSize=";

    private static final String OPERATE = "operate=";

    private static final String LEVEL = "level=";

    private static final String POSITIONS = "positions=";

    private static final String REALNAME = "realname=";

    private static final String COMPANY = "company=";

    private static final String MOBILE = "mobile=";

    private static final String LICENSENUM = "licenseNum=";

    public static String getMainChannels() {
        return SERVICE_HEADER + MAIN_CHANNELS_IP;
    }

    /**
     * Tag article list, always the first page of five items with recommend=2 and orderBy=4, title
     * and typeId sent empty. For tag 7 the query on app/content/taglist.json is
     * ?tagId=7&count=5&pageNum=1&recommend=2&title=&orderBy=4&channelOption=1&typeId=&titleImg=0.
     */
    public static String getMainDataTags(String tagId) {
        String SonNum = "count=5";
        String SonpageNum = "pageNum=1";
        String Sonrecommend = "recommend=2";
        String Sontitle = "title=";
        String SonorderBy = "orderBy=4";
        String SonchannelOption = "channelOption=1";
        String SontypeId = "typeId=";
        String Sontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_TAG_IP + WHAT + MAIN_DATA_TAG_ID + tagId + AND + SonNum + AND
                + SonpageNum + AND + Sonrecommend + AND + Sontitle + AND + SonorderBy + AND + SonchannelOption + AND
                + SontypeId + AND + Sontitle1;
    }

    /**
     * Channel list page of seven items with recommend=0 and channelOption=1; only channelId and
     * pageNum vary. For channel 3, page 2:
     * app/content/list.json?channelId=3&tagId=&count=7&pageNum=2&recommend=0&title=&orderBy=2&channelOption=1&typeId=&titleImg=0.
     */
    public static String getMainDatas(String channelId, String pageNum) {
        String ONum = "count=7";
        String OrDe = "recommend=0";
        String OTitle = "title=";
        String OorderBy = "orderBy=2";
        String ochannelOption = "channelOption=1";
        String OSontypeId = "typeId=";
        String OSontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_IP + WHAT + MAIN_DATA_CHANNEL_ID + channelId + AND + MAIN_DATA_TAG_ID + AND
                + ONum + AND + MAIN_DATA_PAGE_NUM + pageNum + AND + OrDe + AND + OTitle + AND + OorderBy + AND
                + ochannelOption + AND + OSontypeId + AND + OSontitle1;
    }

    /**
     * Same query shape as getMainDatas, but fixed to page 1 with three items and recommend=1.
     */
    public static String getRecommendMainDatas(String channelId) {
        String ONum = "count=3";
        String OrDe = "recommend=1";
        String OTitle = "title=";
        String OorderBy = "orderBy=2";
        String ochannelOption = "channelOption=1";
        String ODe = "1";
        String OSontypeId = "typeId=";
        String OSontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_IP + WHAT + MAIN_DATA_CHANNEL_ID + channelId + AND + MAIN_DATA_TAG_ID + AND
                + ONum + AND + MAIN_DATA_PAGE_NUM + ODe + AND + OrDe + AND + OTitle + AND + OorderBy + AND
                + ochannelOption + AND + OSontypeId + AND + OSontitle1;
    }

    /**
     * Like getMainDatas but with five items, recommend=2 and channelOption=2.
     */
    public static String getMainSonDatas(String channelId, String pageNum) {
        String SNum = "count=5";
        String SDe = "recommend=2";
        String STitle = "title=";
        String SorderBy = "orderBy=2";
        String SchannelOption = "channelOption=2";
        String SSontypeId = "typeId=";
        String SSontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_IP + WHAT + MAIN_DATA_CHANNEL_ID + channelId + AND + MAIN_DATA_TAG_ID + AND
                + SNum + AND + MAIN_DATA_PAGE_NUM + pageNum + AND + SDe + AND + STitle + AND + SorderBy + AND
                + SchannelOption + AND + SSontypeId + AND + SSontitle1;
    }

    /**
     * Page 1 of five items with recommend=1 and channelOption=2, the channelOption=2 counterpart
     * of getRecommendMainDatas.
     */
    public static String getRecommendSonMainDatas(String channelId) {
        String SNum = "count=5";
        String SDe = "recommend=1";
        String STitle = "title=";
        String SorderBy = "orderBy=2";
        String SchannelOption = "channelOption=2";
        String SSDe = "1";
        String SSontypeId = "typeId=";
        String SSontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_IP + WHAT + MAIN_DATA_CHANNEL_ID + channelId + AND + MAIN_DATA_TAG_ID + AND
                + SNum + AND + MAIN_DATA_PAGE_NUM + SSDe + AND + SDe + AND + STitle + AND + SorderBy + AND
                + SchannelOption + AND + SSontypeId + AND + SSontitle1;
    }

    /**
     * One large first page of thirty items with recommend=0 and channelOption=1.
     */
    public static String getReRDDatas(String channelId) {
        String ONum = "count=30";
        String OrDe = "recommend=0";
        String OTitle = "title=";
        String OorderBy = "orderBy=2";
        String ochannelOption = "channelOption=1";
        String ODe = "1";
        String OSontypeId = "typeId=";
        String OSontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_IP + WHAT + MAIN_DATA_CHANNEL_ID + channelId + AND + MAIN_DATA_TAG_ID + AND
                + ONum + AND + MAIN_DATA_PAGE_NUM + ODe + AND + OrDe + AND + OTitle + AND + OorderBy + AND
                + ochannelOption + AND + OSontypeId + AND + OSontitle1;
    }

    /**
     * Of the list.json builders, only this one and getSubscribeTwoColumnSonDatas send a tagId
     * value; here count also comes from the caller, so channel 3, tag 9, count 10, page 1 gives a
     * query starting ?channelId=3&tagId=9&count=10&pageNum=1.
     */
    public static String getSubscribeTwoColumnDatas(String channelId, String tagId, String count, String pageNum) {
        String ONum = "count=" + count;
        String OrDe = "recommend=0";
        String OTitle = "title=";
        String OorderBy = "orderBy=2";
        String ochannelOption = "channelOption=1";
        String OSontypeId = "typeId=";
        String OSontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_IP + WHAT + MAIN_DATA_CHANNEL_ID + channelId + AND + MAIN_DATA_TAG_ID + tagId
                + AND + ONum + AND + MAIN_DATA_PAGE_NUM + pageNum + AND + OrDe + AND + OTitle + AND + OorderBy + AND
                + ochannelOption + AND + OSontypeId + AND + OSontitle1;
    }

    /**
     * Tag-filtered list with a fixed five items and channelOption=2 instead of 1.
     */
    public static String getSubscribeTwoColumnSonDatas(String channelId, String tagId, String pageNum) {
        String ONum = "count=5";
        String OrDe = "recommend=0";
        String OTitle = "title=";
        String OorderBy = "orderBy=2";
        String ochannelOption = "channelOption=2";
        String OSontypeId = "typeId=";
        String OSontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_IP + WHAT + MAIN_DATA_CHANNEL_ID + channelId + AND + MAIN_DATA_TAG_ID + tagId
                + AND + ONum + AND + MAIN_DATA_PAGE_NUM + pageNum + AND + OrDe + AND + OTitle + AND + OorderBy + AND
                + ochannelOption + AND + OSontypeId + AND + OSontitle1;
    }

    /**
     * For id 12 this yields the base plus app/content/mobcontent/12.jspx?dt=1.
     */
    public static String getArticleUrl(String id) {
        return SERVICE_HEADER + MAIN_DATA_ARTICLE_FIRST + id + MAIN_DATA_ARTICLE_LAST;
    }

    /**
     * For id 12 this yields the base plus app/content/share/mobcontent/12.jspx, with no query
     * string.
     */
    public static String getShareArticleUrl(String id) {
        return SERVICE_HEADER + MAIN_DATA_SHARE_ARTICLE_FIRST + id + MAIN_DATA_SHARE_ARTICLE_LAST;
    }

    /**
     * The only list builder that fills title, carrying the keyword as given; count and pageNum
     * also come from the caller.
     */
    public static String search(String keyword, String channelId, String count, String pageNum) {
        String ONum = "count=" + count;
        String OrDe = "recommend=0";
        String OTitle = "title=" + keyword;
        String OorderBy = "orderBy=2";
        String ochannelOption = "channelOption=1";
        String OSontypeId = "typeId=";
        String OSontitle1 = "titleImg=0";
        return SERVICE_HEADER + MAIN_DATA_IP + WHAT + MAIN_DATA_CHANNEL_ID + channelId + AND + MAIN_DATA_TAG_ID + AND
                + ONum + AND + MAIN_DATA_PAGE_NUM + pageNum + AND + OrDe + AND + OTitle + AND + OorderBy + AND
                + ochannelOption + AND + OSontypeId + AND + OSontitle1;
    }

    // 获取验证码
    public static String getCode(String userName) {
        // The type value picks the purpose of the code on one shared endpoint: 1 here, 3 in
        // getChangePasswordCode and 2 in getChangePhoneCode.
        return SERVICE_HEADER + GET_CODE + WHAT + USERNAME + userName + AND + TYPE + "1";
    }

    // 注册
    public static String regist(String userName, String password, String devId, String code) {
        // Registration sends the verification code in the same query as the credentials and devId.
        return SERVICE_HEADER + REGIST + WHAT + USERNAME + userName + AND + PASSWORD + password + AND + DEVID + devId
                + AND + CODE + code;
    }

    // 校验（与注册使用同一接口）
    public static String check(String userName, String password, String devId, String code) {
        return SERVICE_HEADER + REGIST + WHAT + USERNAME + userName + AND + PASSWORD + password + AND + DEVID + devId
                + AND + CODE + code;
    }

    // 登陆
    public static String login(String userName, String password, String devId) {
        // Same parameters as regist, minus the code.
        return SERVICE_HEADER + LOGIN + WHAT + USERNAME + userName + AND + PASSWORD + password + AND + DEVID + devId;
    }

    // 获取重置密码的验证码
    public static String getChangePasswordCode(String userName) {
        return SERVICE_HEADER + GET_CODE + WHAT + USERNAME + userName + AND + TYPE + "3";
    }

    // 获取更换手机号的验证码
    public static String getChangePhoneCode(String userName) {
        return SERVICE_HEADER + GET_CODE + WHAT + USERNAME + userName + AND + TYPE + "2";
    }

    // 更换手机号
    public static String changePhone(String userName, String code, String newDevId) {
        // The new device id travels in the same devId parameter used by login and regist.
        return SERVICE_HEADER + CHANGE_PHONE + WHAT + USERNAME + userName + AND + CODE + code + AND + DEVID + newDevId;
    }

    // 更改个人信息
    public static String updatePersonMessage(String token, String company, String positions, String realname) {
        // Each optional field is dropped entirely when null or else becomes a leading &name=value
        // segment, so only supplied fields reach the server, while an empty string still sends the
        // name with no value. Token t, company null, positions dev and realname null give
        // update.json?token=t&positions=dev.
        if (company == null) {
            company = "";
        } else {
            company = AND + COMPANY + company;
        }
        if (positions == null) {
            positions = "";
        } else {
            positions = AND + POSITIONS + positions;
        }
        if (realname == null) {
            realname = "";
        } else {
            realname = AND + REALNAME + realname;
        }
        return SERVICE_HEADER + UPDATE_PERSON_MESSAGE + WHAT + TOKEN + token + company + positions + realname;
    }

    // 上传图片
    public static String uploadImg() {
        return SERVICE_HEADER + UPLOAD_IMG;
    }

    // 获取邀请信息
    public static String getMyInvite(String token) {
        return SERVICE_HEADER + MY_INVITE + WHAT + TOKEN + token;
    }

    // 评论列表
    public static String getCommentList(String token, String page, String contentId) {
        // Page size is fixed at 15, and page is sent as pageNo.
        return SERVICE_HEADER + COMMENT_LIST + WHAT + TOKEN + token + AND + PAGE_NO + page + AND + PAGE_SIZE + "15"
                + AND + CONTENT_ID + contentId;
    }

    // 加入评论
    public static String addComment(String token, String text, String contentId) {
        return SERVICE_HEADER + ADD_COMMENT + WHAT + TOKEN + token + AND + TEXT + text + AND + CONTENT_ID + contentId;
    }

    // 是否收藏
    public static String hasCollect(String token, String contentId) {
        return SERVICE_HEADER + HAS_COLLECT + WHAT + TOKEN + token + AND + CONTENT_ID + contentId;
    }

    // 收藏
    public static String collect(String token, String contentId, String isCollected) {
        // The isCollected argument becomes the operate value unchanged.
        return SERVICE_HEADER + COLLECT + WHAT + TOKEN + token + AND + CONTENT_ID + contentId + AND + OPERATE
                + isCollected;
    }

    // 获取收藏列表
    public static String getCollectList(String token, String channelId, String pageSize, String pageNum) {
        // Here tagId is always empty, and paging uses pageSize and pageNo rather than the count
        // and pageNum names of the article lists.
        return SERVICE_HEADER + COLLECT_LIST + WHAT + TOKEN + token + AND + "channelId=" + channelId + AND + "tagId="
                + AND + PAGE_SIZE + pageSize + AND + PAGE_NO + pageNum;
    }

    // 获取邀请等级列表
    public static String getInviteLevel(String token) {
        return SERVICE_HEADER + INVITE_LEVEL + WHAT + TOKEN + token;
    }

    // 邀请
    public static String getInvite(String token, String name, String phone, String company, String work, String level,
            String licenseNum) {
        // Arguments map to server names as name to realname, work to positions and phone to
        // mobile, and appear in the order realname, company, positions, mobile, licenseNum, level,
        // whatever the order of the method parameters.
        return SERVICE_HEADER + INVITE + WHAT + TOKEN + token + AND + REALNAME + name + AND + COMPANY + company + AND
                + POSITIONS + work + AND + MOBILE + phone + AND + LICENSENUM + licenseNum + AND + LEVEL + level;
    }

    // 修改密码
    public static String changePassword(String username, String password, String code) {
        // Unlike login and regist, no devId is sent.
        return SERVICE_HEADER + CHANGE_PASSWORD + WHAT + USERNAME + username + AND + PASSWORD + password + AND + CODE
                + code;
    }

    // 检测登陆状态
    public static String checkLoginStatus(String token, String devId) {
        // The only token-based URL that also carries devId.
        return SERVICE_HEADER + CHECK_LOGIN_STATUS + WHAT + TOKEN + token + AND + DEVID + devId;
    }

}
