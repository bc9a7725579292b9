/*
 * Builds server addresses as one base URL plus a fixed path. The base is read once, when the class
 * is first used, from the system property "venus.server", with the local default when it is unset,
 * and withSlash makes it end in "/" so each path can be appended directly. Because the base comes
 * from a method call, none of the string fields are compile-time constants: callers read them from
 * this class at run time instead of having them inlined, and all of them follow whatever base was
 * set before the class loaded. Setting the property afterwards changes nothing. base_phone is the
 * one field that is not final.
 */
package com.bralevex.ziang.venus;

/**
 * 后台接口地址。
 * The base address comes from the system property "venus.server" (default http://localhost:8080/);
 * each field base_X is the base plus "X". The statics are read once, when the class loads.
 */
public class MouthpieceUrl {

    /** 后台根地址，总以 "/" 结尾 */
    public static final String BASE = withSlash(System.getProperty("venus.server", "http://localhost:8080/"));

    /** 客服电话，启动时由 MainActivity 从后台取得 */
    public static String base_phone = "";

    public static final String base_activityfind = BASE + "activityfind";
    /**
     * None of these fields holds query parameters; callers add them per request, as
     * FoundPasswordActivity does with RequestParams.
     */
    public static final String base_activitygetlist = BASE + "activitygetlist";
    public static final String base_activitypcreat = BASE + "activitypcreat";
    public static final String base_adddriverbackdata = BASE + "adddriverbackdata";
    public static final String base_adgetlist = BASE + "adgetlist";
    public static final String base_annalforintegralfind = BASE + "annalforintegralfind";
    public static final String base_annalformoneygetlist = BASE + "annalformoneygetlist";
    public static final String base_answercreat = BASE + "answercreat";
    public static final String base_askcreat = BASE + "askcreat";
    public static final String base_askgetlist = BASE + "askgetlist";
    public static final String base_baifenbicreat = BASE + "baifenbicreat";
    public static final String base_browsegetlist = BASE + "browsegetlist";
    public static final String base_chaptergetlist = BASE + "chaptergetlist";
    public static final String base_clozefind = BASE + "clozefind";
    public static final String base_collectioncancle = BASE + "collectioncancle";
    public static final String base_collectionclean = BASE + "collectionclean";
    /**
     * The trailing digit is part of the path, so this is ".../collectionclean2", a separate
     * address from base_collectionclean.
     */
    public static final String base_collectionclean2 = BASE + "collectionclean2";
    public static final String base_collectioncreat = BASE + "collectioncreat";
    public static final String base_collectiondel = BASE + "collectiondel";
    public static final String base_collectiongetlist = BASE + "collectiongetlist";
    public static final String base_commentcreat = BASE + "commentcreat";
    public static final String base_commentgetlist = BASE + "commentgetlist";
    public static final String base_competitioncreat = BASE + "competitioncreat";
    public static final String base_competitionfind = BASE + "competitionfind";
    public static final String base_competitiongetlist = BASE + "competitiongetlist";
    public static final String base_cotesclean = BASE + "cotesclean";
    public static final String base_coupongetcouponlist = BASE + "coupongetcouponlist";
    public static final String base_coupongrab = BASE + "coupongrab";
    public static final String base_couponused = BASE + "couponused";
    public static final String base_curriculumfind = BASE + "curriculumfind";
    /**
     * Paths that share a prefix, such as curriculumfind and curriculumfindbytj, are distinct
     * strings; neither is built from the other.
     */
    public static final String base_curriculumfindbytj = BASE + "curriculumfindbytj";
    public static final String base_curriculumgetlist = BASE + "curriculumgetlist";
    /** 行为记录（Utils.base_dacreat：参数 userid、content） */
    public static final String base_dacreat = BASE + "dacreat";
    public static final String base_dsfcphone = BASE + "dsfcphone";
    public static final String base_dsfloadbydsf = BASE + "dsfloadbydsf";
    public static final String base_errorqchangetype = BASE + "errorqchangetype";
    public static final String base_errorqclean = BASE + "errorqclean";
    public static final String base_errorqgetlist = BASE + "errorqgetlist";
    public static final String base_errorqgetsum = BASE + "errorqgetsum";
    public static final String base_feedbackcreat = BASE + "feedbackcreat";
    public static final String base_historyexamgetlist = BASE + "historyexamgetlist";
    public static final String base_joincreat = BASE + "joincreat";
    public static final String base_joinfind = BASE + "joinfind";
    public static final String base_liveend = BASE + "liveend";
    public static final String base_livefind = BASE + "livefind";
    public static final String base_livegethf = BASE + "livegethf";
    /** 直播列表（参数 belongid、page、count） */
    public static final String base_livegetlist = BASE + "livegetlist";
    public static final String base_livegettodaylist = BASE + "livegettodaylist";
    public static final String base_livekcfind = BASE + "livekcfind";
    public static final String base_livestart = BASE + "livestart";
    public static final String base_livestartcc = BASE + "livestartcc";
    public static final String base_login = BASE + "login";
    public static final String base_loginbycode = BASE + "loginbycode";
    public static final String base_memberaddintegral = BASE + "memberaddintegral";
    public static final String base_memberchange = BASE + "memberchange";
    public static final String base_memberchangedevice = BASE + "memberchangedevice";
    /** 找回密码（参数 phone、code、password） */
    public static final String base_memberchangepassword = BASE + "memberchangepassword";
    /**
     * Like base_memberchangepassword above, each member address is only the path. The HTTP method
     * and parameters are chosen by the caller: for the password reset that is a POST with phone
     * and code in the query and password in the body.
     */
    public static final String base_memberchangephone = BASE + "memberchangephone";
    public static final String base_memberchangestatus = BASE + "memberchangestatus";
    public static final String base_memberchangeyqm = BASE + "memberchangeyqm";
    public static final String base_memberchangeyqzs = BASE + "memberchangeyqzs";
    public static final String base_memberfind = BASE + "memberfind";
    public static final String base_mocktestgetlist = BASE + "mocktestgetlist";
    /**
     * The underscore stays in the path: "news_2find", not "news2find".
     */
    public static final String base_news_2find = BASE + "news_2find";
    public static final String base_news_2findbytj = BASE + "news_2findbytj";
    public static final String base_news_2getlist = BASE + "news_2getlist";
    public static final String base_newsfind = BASE + "newsfind";
    public static final String base_newsgetlist = BASE + "newsgetlist";
    public static final String base_notescreat = BASE + "notescreat";
    public static final String base_notesgetlist = BASE + "notesgetlist";
    public static final String base_orderassess = BASE + "orderassess";
    public static final String base_ordercreat = BASE + "ordercreat";
    public static final String base_orderdel = BASE + "orderdel";
    public static final String base_ordergetlist = BASE + "ordergetlist";
    public static final String base_paypaybywallets = BASE + "paypaybywallets";
    public static final String base_playergetplayerauth = BASE + "playergetplayerauth";
    public static final String base_qmjyfind = BASE + "qmjyfind";
    public static final String base_questionfind = BASE + "questionfind";
    public static final String base_questiongeterrorlist = BASE + "questiongeterrorlist";
    public static final String base_questiongetlist = BASE + "questiongetlist";
    public static final String base_register = BASE + "register";
    public static final String base_replycreat = BASE + "replycreat";
    public static final String base_replygetlist = BASE + "replygetlist";
    public static final String base_reservecancle = BASE + "reservecancle";
    public static final String base_reservecreat = BASE + "reservecreat";
    public static final String base_reservegetlist = BASE + "reservegetlist";
    public static final String base_rfafind = BASE + "rfafind";
    public static final String base_rfserroradd = BASE + "rfserroradd";
    public static final String base_rfsreplyadd = BASE + "rfsreplyadd";
    public static final String base_secretgetlist = BASE + "secretgetlist";
    public static final String base_selectqerroradd = BASE + "selectqerroradd";
    public static final String base_selectqfind = BASE + "selectqfind";
    public static final String base_selectqgetlist = BASE + "selectqgetlist";
    public static final String base_selectqreplyadd = BASE + "selectqreplyadd";
    /**
     * URL paths are case-sensitive, so the capitals in "sendPayInterface" (and in "wxToPay" below)
     * must stay as written to reach the same path.
     */
    public static final String base_sendPayInterface = BASE + "sendPayInterface";
    /**
     * FoundPasswordActivity sends a GET here with the query parameter phone, and starts its
     * 60-second resend countdown only when the JSON reply's status is "200".
     */
    public static final String base_sendmessage = BASE + "sendmessage";
    public static final String base_sortgetlist = BASE + "sortgetlist";
    public static final String base_talkecreat = BASE + "talkecreat";
    public static final String base_talkegetlist = BASE + "talkegetlist";
    public static final String base_ucodefind = BASE + "ucodefind";
    public static final String base_ucodesendcode = BASE + "ucodesendcode";
    /**
     * Same join as the rest; the field holds only the address, not how the upload is sent.
     */
    public static final String base_uploadimg = BASE + "uploadimg";
    public static final String base_versiongetlist = BASE + "versiongetlist";
    public static final String base_vipgetlist = BASE + "vipgetlist";
    public static final String base_wdchange = BASE + "wdchange";
    public static final String base_wdcreat = BASE + "wdcreat";
    public static final String base_wdgetlist = BASE + "wdgetlist";
    public static final String base_wxToPay = BASE + "wxToPay";
    public static final String base_yazfind = BASE + "yazfind";
    public static final String base_ygkcgetmylist = BASE + "ygkcgetmylist";
    /**
     * Any new address follows the same pattern: BASE plus a path without a leading slash, declared
     * below BASE so its initializer sees the value.
     */
    public static final String base_yqmgetlist = BASE + "yqmgetlist";

    /**
     * Normalizes the base so paths can be concatenated directly. It is called from BASE's
     * initializer before any field uses BASE, and being static it needs no instance.
     */
    private static String withSlash(String base) {
        return base.endsWith("/") ? base : base + "/";
    }
}
