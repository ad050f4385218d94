package com.garneno.hol.android.jkda.wys.constant;

import com.garneno.hol.android.jkda.wys.utils.ConfigUtils;

/**
 * Contains only static final String fields, so the values are fixed once the class is initialised
 * and are shared by all callers.
 */
public class URLs {

    /**
     * Prepended only to HOST and ANCHOR_HORST below; BOPS_HOST, APKHOST, DOWN_IMAGE, DOCTOR_IMAGE
     * and HTML5_HEAD are exposed exactly as taken from ConfigUtils, without this prefix.
     */
    public static final String HTTP = "http://";
    /**
     * Path separator string; the endpoint paths below already include their own leading slashes.
     */
    public static final String URL_SPLITTER = "/";

    /**
     * Main API host. Every endpoint from MAIN_QUESTION_LIST to CHECK_PASSTYPE except
     * ENCYCLOPEDIA_H5 is built on it, so changing ConfigUtils.HOST moves all of them together.
     */
    public static final String HOST = ConfigUtils.HOST;
    /**
     * Copied from ConfigUtils.BOPS_HOST without the HTTP prefix; DEMONSTRINE_BOPS_HOST is the
     * separate demonstration counterpart.
     */
    public static final String BOPS_HOST = ConfigUtils.BOPS_HOST;
    /**
     * Spelling kept as in ConfigUtils; DOCTOR_IMAGE, HTML5_HEAD and ENCYCLOPEDIA_H5 all derive
     * from this same host value.
     */
    public static final String ANCHOR_HORST = ConfigUtils.ANCHOR_HORST;
    /**
     * Host copied as is from ConfigUtils.APKHOST, with no scheme or path added here.
     */
    public static final String APKHOST = ConfigUtils.APKHOST;
    /**
     * Taken from ConfigUtils.JKDAHOST, a different config field from HOST, so it can point to
     * another host; no prefix or path is added.
     */
    public static final String DOWN_IMAGE = ConfigUtils.JKDAHOST;
    public static final String DOCTOR_IMAGE = ConfigUtils.ANCHOR_HORST;
    /** 演示的Bpos域名 */
    public static final String DEMONSTRINE_BOPS_HOST = ConfigUtils.DEMONSTRINE_BOPS_HOST;
    /** hybrid的HTML5使用的前部 */
    public static final String HTML5_HEAD = DOCTOR_IMAGE + "/static/";
    /** 问题列表 */
    public static final String MAIN_QUESTION_LIST = HTTP + HOST + "/mobile/doctor/indexPage.json";
    /** 待我医生解答问题数量 */
    public static final String MAIN_QUESTION_NUM = HTTP + HOST + "/mobile/doctor/getCount.json";
    /** 问题详情 */
    public static final String MAIN_QUESTION_DETAIL = HTTP + HOST + "/mobile/doctor/checkLock.json";
    /** 我的解答问题详情 */
    public static final String MY_REPLAY_QUESTION_DETAIL = HTTP + HOST + "/mobile/doctor/getMyReply.json";
    /** 回复 */
    public static final String SEND_REPLAY_MESSAGE = HTTP + HOST + "/mobile/doctor/sendReply.json";
    /** 获得疾病列表 */
    public static final String DISEASE_LIST = HTTP + HOST + "/mobile/doctor/listDisease.json";
    /** 设置疾病 */
    public static final String DISEASE_SUBMIT = HTTP + HOST + "/mobile/doctor/saveDisease.json";
    /** 获得科室列表 */
    public static final String DEPARTMENT_LIST = HTTP + HOST + "/mobile/doctor/listDepartment.json";
    /** 设置科室 */
    public static final String DEPARTMENT_SUBMIT = HTTP + HOST + "/mobile/doctor/saveDepartment.json";
    /** 保持锁定问题 */
    public static final String KEEP_LOCK_QUESTION = HTTP + HOST + "/mobile/doctor/keepLocking.json";
    /** 释放锁定问题 */
    public static final String UN_LOCK_QUESTION = HTTP + HOST + "/mobile/doctor/unLock.json";
    /** 百科H5 */
    public static final String ENCYCLOPEDIA_H5 = HTTP + ANCHOR_HORST + "/static/knowledge/7/";
    // ****************************************************我的**********************************************************
    /**
     * 登录
     */
    public static final String LOGIN = HTTP + HOST + "/mobile/doctor/login.json";
    /**
     * 获取手机验证码
     */
    public static final String GET_VERIFICATION_CODE = HTTP + HOST + "/mobile/doctor/getCode.json";
    /**
     * 获取手机验证码提交
     */
    public static final String VERIFICATION_CODE_SUMIT = HTTP + HOST + "/mobile/doctor/codeValidate.json";
    /**
     * 重置密码
     */
    public static final String RESET_PSW_SUBMIT = HTTP + HOST + "/mobile/doctor/resetPassword.json";
    /** 个人信息 */
    public static final String MY_INFOR = HTTP + HOST + "/mobile/doctor/personCenter/getUserInfo.json";
    /** 意见反馈 */
    public static final String MY_FEED_BACK = HTTP + HOST + "/mobile/doctor/personCenter/addSuggest.json";
    /** 我的收入 */
    public static final String MY_INCOME = HTTP + HOST + "/mobile/doctor/personCenter/getMySal.json";
    /** 我的意见反馈列表 */
    public static final String MY_FEED_BACK_LISTS = HTTP + HOST + "/mobile/doctor/personCenter/listSuggest.json";
    /** 我的手机 */
    public static final String MY_PHONE = HTTP + HOST + "/mobile/doctor/personCenter/updateTelephone.json";
    /** 我的快捷回复 */
    public static final String MY_QUICK_ANSWER = HTTP + HOST + "/mobile/doctor/docQuickGroup.json";
    /** 删除某一组 */
    public static final String DELETE_GROUP = HTTP + HOST + "/mobile/doctor/docDeleteOneGroup.json";
    /** 删除快捷回复 */
    public static final String DELETE_QUICK = HTTP + HOST + "/mobile/doctor/docDeleteOneQuick.json";
    /** 获取某一组的详细数据 */
    public static final String MY_QUICK_ANSWER_BY_GROUPNAME = HTTP + HOST + "/mobile/doctor/docQuickItems.json";
    /** 新增修改分组 */
    public static final String ADD_MODIFY_GROUP = HTTP + HOST + "/mobile/doctor/docAddGroup.json";
    /** 新增单个快捷回复 */
    public static final String ADD_QUICK = HTTP + HOST + "/mobile/doctor/docAddOneQuick.json";
    /** 修改单个快捷回复 */
    public static final String MODIFY_QUICK = HTTP + HOST + "/mobile/doctor/docMoveGroup.json";
    /** 获取全部分组 */
    public static final String GET_ALL_GROUP = HTTP + HOST + "/mobile/doctor/docAllGroup.json";
    /** 搜索 */
    public static final String QUICK_SEARCH = HTTP + HOST + "/mobile/doctor/docSearchQuick.json";
    /**
     * 获取职称列表
     */
    public static final String RANK = HTTP + HOST + "/mobile/doctor/listRank.json";

    // ****************************注册3版本的认证***************************************
    /**
     * 获取手机验证码提交3版本
     */
    public static final String VERIFICATION_CODE_SUMIT_THREE = HTTP + HOST
            + "/mobile/doctorthree/codeValidateThree.json";
    /**
     * 3版本登录
     */
    public static final String LOGING_THREE = HTTP + HOST + "/mobile/doctorthree/docLogin.json";
    /**
     * 获取验证码3版本
     */
    public static final String GET_VERIFICATION_CODE_THREE = HTTP + HOST + "/mobile/doctorthree/getCodeThree.json";
    /**
     * 注册3版本
     */
    public static final String REGISETED = HTTP + HOST + "/mobile/doctorthree/docRegistered.json";

    /** 完善资料提交 */
    public static final String COMPLETE_INFO = HTTP + HOST + "/mobile/doctor/setCompleteDrInfo.json";
    /** 完善资料时删除图片 */
    public static final String PERFECT_DELETE_PICS = HTTP + HOST + "/mobile/doctor/deleteImg.json";
    /**
     * 根据状态查看信息
     */
    public static final String GET_VERINFO = HTTP + HOST + "//mobile/doctor/selectCompleteDrInfo.json";
    /**
     * 判断医生是否是三版本医生，进行不同跳转
     */
    public static final String CHECK_PASSTYPE = HTTP + HOST + "/mobile/doctor/selectperfectRecorInfo.json";
}
