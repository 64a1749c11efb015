/*
 * Process-wide chat and login state kept in mutable static fields, together with constant server
 * status codes and relation states. Any screen can read or overwrite these fields, and the values
 * last for the life of the process. The status codes are boxed Integer constants, so compare them
 * with equals; == would compare references.
 */
package org.sydarel.util;

/**
 * 全局聊天/登录状态，以及服务器返回的状态码（RequestData.status.code；0 为成功）。
 */
public class ChatState {

    // 服务器状态码（账号相关，1xx）
    public static final Integer USER_NOT_EXIST = 101;
    public static final Integer ACCOUNT_OR_PASSWORD_ERROR = 102;
    public static final Integer WRONG_CODE = 103;
    public static final Integer PHONE_ALREADY_EXISTS = 104;
    public static final Integer SEND_CODE_TOO_FREQUENT = 105;
    public static final Integer NICKNAME_NULL = 106;

    // 发送验证码过于频繁时 status.message 的值（成功时为 "success"）
    public static final String TOO_FREQUENT = "too_frequent";

    // 与对方的关系，决定音视频插件是否可用
    public static final String STATE_NO_RELATION = "NO_RELATION";
    public static final String STATE_NO_SERVICE = "NO_SERVICE";
    public static final String STATE_IN_SERVICE = "IN_SERVICE";
    public static final String STATE_EXPERT = "EXPERT";
    /**
     * Holds one of the STATE_ constants above and starts as no relation.
     */
    public static String currentState = STATE_NO_RELATION;

    // 聊天模式
    public static final int modeUserIdle = 0;
    public static final int modeExpertIdle = 1;
    public static final int modeQuestion = 2;
    public static final int modeExpertService = 3;
    /**
     * Holds one of the mode constants above and starts as modeUserIdle.
     */
    public static int chatMode = modeUserIdle;

    // 从哪里进入登录页 / 登录后返回哪里，如 "PERSONAL_CENTER"、"EXPERT_DETAIL"、"MEETING_DETAIL"
    public static String loginSource;
    public static String returnPage;

    // 从圈子问题进入聊天
    public static String questionContent;
    public static boolean fromQuestion = false;

    // 待通知对方的问题
    public static String pendingQuestion;
    public static boolean notifyQuestionPending = false;

    // 平台外交易提醒，只发一次
    public static boolean showTradeReminder = true;

    public static boolean chatStarted = false;
    public static boolean chatActive = false;
}
