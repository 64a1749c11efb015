/*
 * Funnels model-layer requests through one object. Each public method takes an RxJava Subscriber
 * plus request fields and, when NetworkUtils.getNetworkType() returns zero or more, passes them by
 * position to a method of the shared ApiClient.getInstance(). Results reach the caller only
 * through that Subscriber. When the type is negative the Subscriber is never handed on, so it gets
 * no value, no completion and no error. sendExpertGoodAreas and checkCanFinish forward without
 * that check. getWxAccessToken alone uses a second, lazily built ApiClient.
 */
package org.sydarel.mvp.model;

import java.util.List;

import org.sydarel.mvp.model.data.AcceptAnswerData;
import org.sydarel.mvp.model.data.AliPayData;
import org.sydarel.mvp.model.data.AnswerData;
import org.sydarel.mvp.model.data.AppUpdateData;
import org.sydarel.mvp.model.data.CanFinishData;
import org.sydarel.mvp.model.data.CircleData;
import org.sydarel.mvp.model.data.ComplainData;
import org.sydarel.mvp.model.data.ConfigData;
import org.sydarel.mvp.model.data.EndServiceData;
import org.sydarel.mvp.model.data.ExpertAreasData;
import org.sydarel.mvp.model.data.ExpertAuthCurData;
import org.sydarel.mvp.model.data.ExpertAuthData;
import org.sydarel.mvp.model.data.ExpertCommentsData;
import org.sydarel.mvp.model.data.ExpertData;
import org.sydarel.mvp.model.data.ExpertDetailData;
import org.sydarel.mvp.model.data.FocusSubjectsData;
import org.sydarel.mvp.model.data.GetUserIdData;
import org.sydarel.mvp.model.data.IncomeData;
import org.sydarel.mvp.model.data.InviteCodeData;
import org.sydarel.mvp.model.data.InvoiceData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.MeetingDetailData;
import org.sydarel.mvp.model.data.MeetingsData;
import org.sydarel.mvp.model.data.NormalData;
import org.sydarel.mvp.model.data.OSSTokenData;
import org.sydarel.mvp.model.data.OrderData;
import org.sydarel.mvp.model.data.OrderNumber;
import org.sydarel.mvp.model.data.OrganizersData;
import org.sydarel.mvp.model.data.PaymentData;
import org.sydarel.mvp.model.data.PushLiveListData;
import org.sydarel.mvp.model.data.QuestionData;
import org.sydarel.mvp.model.data.QuestionID;
import org.sydarel.mvp.model.data.RegisterData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.model.data.SearchSubjectData;
import org.sydarel.mvp.model.data.SelectCountryData;
import org.sydarel.mvp.model.data.SendCode_ChangePwd_Data;
import org.sydarel.mvp.model.data.SendCode_Register_Data;
import org.sydarel.mvp.model.data.SendExpertGoodAreasData;
import org.sydarel.mvp.model.data.SendFeedBackData;
import org.sydarel.mvp.model.data.SendInvoiceData;
import org.sydarel.mvp.model.data.ServiceData;
import org.sydarel.mvp.model.data.SessionUrlData;
import org.sydarel.mvp.model.data.SubjectsData;
import org.sydarel.mvp.model.data.TopSubjectData;
import org.sydarel.mvp.model.data.TransactionsData;
import org.sydarel.mvp.model.data.WebOrder;
import org.sydarel.mvp.model.data.WxAccessTokenData;
import org.sydarel.mvp.model.data.WxPayData;

import org.sydarel.network.NetworkUtils;
import org.sydarel.net.ApiClient;

import rx.Subscriber;

/**
 * 保持所有的model入口
 */

public class ApiModel implements ModelContract{
    /**
     * Holds the single ApiModel. It is filled by the first getInstance call and never reset
     * afterward.
     */
    private static ApiModel INSTANCE;
    /**
     * Separate client for the WeChat token call, kept apart from ApiClient.getInstance(). It stays
     * null until the first getWxAccessToken call that passes the network check, and is reused from
     * then on.
     */
    private static ApiClient wxClient;

    /**
     * Private, so getInstance is the only way to get an ApiModel. The class has no instance
     * fields; all state lives in the two static fields.
     */
    private ApiModel() {
    }


    public static ApiModel getInstance() {
        // Builds the object on the first call; later calls skip this branch and return the stored
        // instance.
        if (INSTANCE == null) {
            INSTANCE = new ApiModel();
        }
        return INSTANCE;
    }


    public void login(Subscriber<RequestData<LoginData>> subscription, String mobileAreaCode, String mobile, String password, String deviceId) {
        // The network check is the only gate. A negative type skips the call entirely, so the
        // caller must not rely on a callback arriving.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().login(subscription, mobileAreaCode, mobile, password, deviceId);
        }
    }

    public void register(Subscriber<RequestData<RegisterData>> subscription, String mobileAreaCode, String mobile, String code, String password, String deviceId) {
        // Same order as login with code inserted between mobile and password. All five values are
        // Strings, so a misordered call still compiles.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().register(subscription, mobileAreaCode, mobile, code, password, deviceId);
        }
    }

    public void sendRegisterCode(Subscriber<RequestData<SendCode_Register_Data>> subscription, String mobileAreaCode, String phoneNumber, String language) {
        // Same shape as sendChangePwdCode, but the two differ in ApiClient target and Subscriber
        // payload type, so their handlers are not interchangeable.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().sendRegisterCode(subscription, mobileAreaCode, phoneNumber, language);
        }

    }

    public void sendChangePwdCode(Subscriber<RequestData<SendCode_ChangePwd_Data>> subscription, String mobileAreaCode, String phoneNumber, String language) {
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().sendChangePwdCode(subscription, mobileAreaCode, phoneNumber, language);
        }

    }

    public void logout(Subscriber<RequestData> subscription, String username, String token) {
        // The Subscriber is typed as raw RequestData, so no payload type is checked at compile
        // time.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().logout(subscription, username, token);
        }

    }

    /**
     * The new password and the code travel together in a single changePassword request.
     */
    public void changePassword(Subscriber<RequestData<SendCode_ChangePwd_Data>> subscription, String mobileAreaCode, String mobile, String code, String password) {
        // The Subscriber shares the SendCode_ChangePwd_Data payload type with sendChangePwdCode,
        // so one handler type can serve both steps.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().changePassword(subscription, mobileAreaCode, mobile, code, password);
        }

    }

    public void getCountryList(Subscriber<SelectCountryData> subscription) {
        // Forwards to getCountries with no credentials. The Subscriber receives SelectCountryData
        // directly, not wrapped in RequestData.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getCountries(subscription);
        }

    }

    public void sendFeedback(Subscriber<RequestData<SendFeedBackData>> subscription, String content, String username, String token) {
        // content comes first, ahead of username and token. All three are Strings, so misordering
        // compiles.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().sendFeedback(subscription, content, username, token);
        }

    }

    public void updateProfile(Subscriber<RequestData<NormalData>> subscription, String gender, String email, String nickname, String avatarBucket, String avatarName, String description, String username, String token) {
        // Eight Strings pass by position to ApiClient.updateProfile. The avatar travels as the two
        // fields avatarBucket and avatarName, and a swapped pair still compiles.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().updateProfile(subscription, gender, email, nickname, avatarBucket, avatarName, description, username, token);
        }

    }

    public void sendInvoice(Subscriber<SendInvoiceData> subscription, String username, String token, String json) {
        // Forwards to submitInvoice with the invoice as a prebuilt JSON string. The reply is a
        // bare SendInvoiceData rather than RequestData.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().submitInvoice(subscription, username, token, json);
        }

    }

    /**
     * page comes before size. Both are ints, so swapping them still compiles and the
     * error only shows in the results.
     */
    public void getInvoiceList(Subscriber<RequestData<InvoiceData>> subscription, String username, String token, String type, String status, int page, int size) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Forwards to getInvoices. type and status are passed straight through with no checks
            // here.
            ApiClient.getInstance().getInvoices(subscription, username, token, type, status, page, size);
        }

    }

    public void getIncome(Subscriber<IncomeData> subscription, String username, String token) {
        // The Subscriber takes IncomeData directly, without the RequestData wrapper.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getIncome(subscription, username, token);
        }

    }

    public void getTransactions(Subscriber<RequestData<TransactionsData>> subscription, String username, String token) {
        // Takes no paging arguments, unlike the other list calls in this class.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getTransactions(subscription, username, token);
        }

    }

    /**
     * Uses the same page-then-size order as getInvoiceList.
     */
    public void getExperts(Subscriber<RequestData<ExpertData>> subscription, int page, int size) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Sends only paging values and no credentials.
            ApiClient.getInstance().getExperts(subscription, page, size);
        }

    }

    public void searchExperts(Subscriber<RequestData<ExpertData>> subscription, int page, int size, String username, String token, String filter) {
        // Goes to ApiClient.getExpertsFiltered, not ApiClient.searchExperts. That one serves
        // searchExpertsByKeyword instead, so check this mapping before renaming either method.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getExpertsFiltered(subscription, page, size, username, token, filter);
        }

    }

    public void getExpertDetail(Subscriber<RequestData<ExpertDetailData>> subscription, String username, String token, int id) {
        // The expert id is an int here, but followExpert and unfollowExpert take it as a String.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getExpertDetail(subscription, username, token, id);
        }

    }

    public void getExpertAreas(Subscriber<RequestData<ExpertAreasData>> subscription, String username, String token) {
        // Reads the expert areas that sendExpertGoodAreas later submits as JSON.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getExpertAreas(subscription, username, token);
        }

    }

    public void sendExpertGoodAreas(Subscriber<SendExpertGoodAreasData> subscription, String username, String token, String json) {
        // Skips the network check and forwards to submitExpertAreas. The reply is a bare
        // SendExpertGoodAreasData.
        ApiClient.getInstance().submitExpertAreas(subscription, username, token, json);
    }

    public void followExpert(Subscriber<RequestData<NormalData>> subscription, String username, String token, String expertId, String userId) {
        // expertId and userId are adjacent Strings, so swapping them compiles. unfollowExpert uses
        // the same order.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().followExpert(subscription, username, token, expertId, userId);
        }

    }

    public void unfollowExpert(Subscriber<RequestData<NormalData>> subscription, String username, String token, String expertId, String userId) {
        // Mirrors followExpert argument for argument; only the ApiClient target differs.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().unfollowExpert(subscription, username, token, expertId, userId);
        }

    }

    /**
     * The expert id comes first, then page before size.
     */
    public void getExpertComments(Subscriber<RequestData<ExpertCommentsData>> subscription, int id, int page, int size) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Shares the ExpertCommentsData payload with getMeetingComments, whose first int is a
            // meeting id instead.
            ApiClient.getInstance().getExpertComments(subscription, id, page, size);
        }

    }

    public void getHotExpertWords(Subscriber<RequestData<List<String>>> subscription, int page, int size) {
        // The payload is a plain List of Strings inside RequestData. Only paging is sent, with no
        // credentials.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getHotExpertWords(subscription, page, size);
        }

    }

    /**
     * The order here is page then size, as in getExperts.
     */
    public void searchExpertsByKeyword(Subscriber<RequestData<ExpertData>> subscription, String keyword, int page, int size) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Calls ApiClient.searchExperts, while this class's own searchExperts goes to
            // getExpertsFiltered.
            ApiClient.getInstance().searchExperts(subscription, keyword, page, size);
        }

    }

    /**
     * Goes to reportVideoCount. The meeting id comes before the username and token.
     */
    public void reportVideoCount(Subscriber<RequestData> subscription, int meetingId, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // The Subscriber is raw RequestData, so callers get no typed payload.
            ApiClient.getInstance().reportVideoCount(subscription, meetingId, username, token);
        }

    }

    /**
     * Goes to reportWatchCount with the same argument order as reportVideoCount.
     */
    public void reportWatchCount(Subscriber<RequestData> subscription, int meetingId, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Differs from reportVideoCount only in the ApiClient method it reaches.
            ApiClient.getInstance().reportWatchCount(subscription, meetingId, username, token);
        }

    }

    /**
     * page and size come first, followed by the username and token.
     */
    public void getPurchasedMeetings(Subscriber<RequestData<MeetingsData>> subscription, int page, int size, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Yields MeetingsData, the same payload type as searchMeetings and
            // getMeetingsFiltered.
            ApiClient.getInstance().getPurchasedMeetings(subscription, page, size, username, token);
        }

    }

    public void payWithAliPay(Subscriber<RequestData<AliPayData>> subscription, String files, String deviceToken, String appVersion) {
        // Forwards to payWithAlipay. files, deviceToken and appVersion are three adjacent Strings
        // passed by position without checks.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().payWithAlipay(subscription, files, deviceToken, appVersion);
        }

    }

    public void checkAppUpdate(Subscriber<RequestData<AppUpdateData>> subscription) {
        // Takes no arguments beyond the Subscriber and sends no credentials.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().checkAppUpdate(subscription);
        }

    }

    public void submitExpertAuth(Subscriber<RequestData> subscription, ExpertAuthData expertAuthData, String username, String token) {
        // Sends the whole ExpertAuthData object. updateExpertAuth takes the same arguments and
        // differs only in the ApiClient method called.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().submitExpertAuth(subscription, expertAuthData, username, token);
        }

    }

    /**
     * Goes to getAuthorizedResult.
     */
    public void getAuthStatus(Subscriber<RequestData> subscription, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // The Subscriber is raw RequestData, so reading the status needs an unchecked cast by
            // the caller.
            ApiClient.getInstance().getAuthorizedResult(subscription, username, token);
        }

    }

    public void updateExpertAuth(Subscriber<RequestData> subscription, ExpertAuthData expertAuthData, String username, String token) {
        // Same arguments as submitExpertAuth, routed to ApiClient.updateExpertAuth.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().updateExpertAuth(subscription, expertAuthData, username, token);
        }

    }

    public void getExpertAuthCurrent(Subscriber<RequestData<ExpertAuthCurData>> subscription, String username, String token) {
        // Forwards to getCurrentExpertAuth, and its payload is typed as ExpertAuthCurData.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getCurrentExpertAuth(subscription, username, token);
        }

    }

    public void submitComplaint(Subscriber<ComplainData> subscription, String username, String token, String json) {
        // The complaint travels as a prebuilt JSON string. The reply is a bare ComplainData.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().submitComplaint(subscription, username, token, json);
        }

    }

    public void checkComplainEligibility(Subscriber<RequestData> subscription, String username, String token, int expertId) {
        // expertId is an int placed last, after the credentials. The reply is raw RequestData.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().checkComplainEligibility(subscription, username, token, expertId);
        }

    }

    /**
     * The query comes first, then page and size, which differs from the order used by getPurchasedMeetings.
     */
    public void searchMeetings(Subscriber<RequestData<MeetingsData>> subscription, String query, int page, int size) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // query is passed through as given, with no trimming or empty check here.
            ApiClient.getInstance().searchMeetings(subscription, query, page, size);
        }

    }

    public void searchOrganizers(Subscriber<RequestData<OrganizersData>> subscription, String query, int page, int size) {
        // Same argument order as searchMeetings. Its OrganizersData payload is shared with
        // getOrganizers.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().searchOrganizers(subscription, query, page, size);
        }

    }

    public void getConfig(Subscriber<ConfigData> subscription) {
        // Takes no arguments, and the Subscriber receives ConfigData directly.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getConfig(subscription);
        }

    }

    public void getFocusSubjects(Subscriber<FocusSubjectsData> subscription, String username, String token) {
        // The Subscriber receives FocusSubjectsData directly, without the RequestData wrapper.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getFocusSubjects(subscription, username, token);
        }

    }

    public void subscribeSubjects(Subscriber<RequestData> subscription, String username, String token, String json) {
        // The chosen subjects travel as a prebuilt JSON string, and the reply is raw RequestData.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().subscribeSubjects(subscription, username, token, json);
        }

    }

    public void getWxAccessToken(Subscriber<WxAccessTokenData> subscription, String appId, String secret, String code) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Built only once. If the first call fails the network check, the client is not built
            // until a later call passes it.
            if (wxClient == null) {
                // The base URL comes from the system property sydarel.wxUrl, with a fixed default
                // host. It is read only here, so changing the property after the client exists has
                // no effect.
                wxClient = ApiClient.create(System.getProperty("sydarel.wxUrl", "https://api.weixin.qq.com"));
            }
            // Goes through wxClient rather than ApiClient.getInstance(). appId, secret and code
            // are three adjacent Strings passed by position.
            wxClient.getWxAccessToken(subscription, appId, secret, code);
        }

    }

    public void thirdPartyLogin(Subscriber<RequestData<LoginData>> subscription, String type, String accessToken, String openId, String deviceId) {
        // Forwards to loginWithThirdParty and yields the same LoginData payload as login.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().loginWithThirdParty(subscription, type, accessToken, openId, deviceId);
        }

    }

    public void getMeetingDetail(Subscriber<RequestData<MeetingDetailData>> subscription, int meetingId, String username, String token) {
        // meetingId comes before username and token.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getMeetingDetail(subscription, meetingId, username, token);
        }

    }

    /**
     * All eleven arguments pass through by position. Any added parameter must line up with
     * ApiClient.getMeetings position by position.
     */
    public void getMeetingsFiltered(Subscriber<RequestData<MeetingsData>> subscription, String organizerId, int subjectId, String searchType, String auditStatus, String type, int page, int size, String status, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // organizerId is a String while subjectId is an int. The String filters around page
            // and size are easy to misorder, since any String fits each slot.
            ApiClient.getInstance().getMeetings(subscription, organizerId, subjectId, searchType, auditStatus, type, page, size, status, username,token);
        }

    }

    /**
     * page and size are both ints and come before the two strings.
     */
    public void getConsumedServices(Subscriber<RequestData<ServiceData>> subscription, int page, int size, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Differs from getServedServices only in the ApiClient method; both yield ServiceData.
            ApiClient.getInstance().getConsumedServices(subscription, page, size, username, token);
        }

    }

    /**
     * page comes before size, followed by the username and token.
     */
    public void getServedServices(Subscriber<RequestData<ServiceData>> subscription, int page, int size, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Mirrors getConsumedServices in signature and payload.
            ApiClient.getInstance().getServedServices(subscription, page, size, username, token);
        }

    }

    public void createOrder(Subscriber<RequestData<OrderNumber>> subscription, WebOrder webOrder, String token, String xYToken) {
        // Takes token and xYToken but no username, unlike the user-scoped calls around it. The
        // payload is an OrderNumber.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().createOrder(subscription, webOrder, token, xYToken);
        }

    }

    public void getOrganizers(Subscriber<RequestData<OrganizersData>> subscription, int page, int size) {
        // Sends only paging values, with no credentials.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getOrganizers(subscription, page, size);
        }

    }

    public void getOssToken(Subscriber<RequestData<OSSTokenData>> subscription, String username, String token) {
        // Yields OSSTokenData and takes only the username and token.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getOssToken(subscription, username, token);
        }

    }

    public void getSessionUrl(Subscriber<RequestData<SessionUrlData>> subscription, String password, int meetingId, int sessionId, String username, String token) {
        // password comes first, and the two ints are meetingId then sessionId. startVideoPush
        // takes the same pair in the same order, but after the credentials.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getSessionUrl(subscription, password, meetingId, sessionId, username, token);
        }

    }

    public void getSubjects(Subscriber<RequestData<SubjectsData>> subscription, String username, String token) {
        // Same signature as getGeneralSubjects; only the ApiClient target differs.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getSubjects(subscription, username, token);
        }

    }

    public void getGeneralSubjects(Subscriber<RequestData<SubjectsData>> subscription, String username, String token) {
        // Routed to ApiClient.getGeneralSubjects with the same SubjectsData payload as
        // getSubjects.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getGeneralSubjects(subscription, username, token);
        }

    }

    public void wxPay(Subscriber<RequestData<WxPayData>> subscription, String method, String getPreBattleRepYearMonth, String zhihuanPersonal) {
        // Forwards to payWithWechat. The three Strings after the Subscriber pass by position under
        // the names given here.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().payWithWechat(subscription, method, getPreBattleRepYearMonth, zhihuanPersonal);
        }

    }

    /**
     * page comes before size, as in getExperts.
     */
    public void getCircles(Subscriber<RequestData<CircleData>> subscription, String type, int page, int size, String status, String rewardOrder, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // type comes before the paging values, and status and rewardOrder follow them.
            // searchCircles instead puts all its Strings first and paging last.
            ApiClient.getInstance().getCircles(subscription, type, page, size, status, rewardOrder, username, token);
        }

    }

    /**
     * Goes to submitQuestion, and the subscriber expects a QuestionID.
     */
    public void submitQuestion(Subscriber<RequestData<QuestionID>> subscription, String username, String token, String json) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // The question travels as a prebuilt JSON string placed after the credentials.
            ApiClient.getInstance().submitQuestion(subscription, username, token, json);
        }

    }

    public void checkCanFinish(Subscriber<RequestData<CanFinishData>> subscription, String username, String token, String targetId) {
        // Skips the network check and forwards to ApiClient.checkCanFinish.
        ApiClient.getInstance().checkCanFinish(subscription, username, token, targetId);
    }

    public void endService(Subscriber<RequestData<EndServiceData>> subscription, String username, String token, String targetId, String knowledgeNumber) {
        // targetId and knowledgeNumber are adjacent Strings placed after the credentials.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().endService(subscription, username, token, targetId, knowledgeNumber);
        }
    }

    public void grabQuestion(Subscriber<RequestData<QuestionData>> subscription, int questionId, String username, String token) {
        // questionId is an int here, and the reply carries QuestionData.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().grabQuestion(subscription, questionId, username, token);
        }

    }

    public void submitAnswer(Subscriber<RequestData> subscription, int questionId, AnswerData answerData, String username, String token) {
        // questionId comes before the AnswerData object. The reply is raw RequestData.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().submitAnswer(subscription, questionId, answerData, username, token);
        }

    }

    public void searchCircles(Subscriber<RequestData<CircleData>> subscription, String query, String status, String rewardOrder, int page, int size) {
        // query, status and rewardOrder come first, with page and size last.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().searchCircles(subscription, query, status, rewardOrder, page, size);
        }

    }

    public void getUserId(Subscriber<RequestData<GetUserIdData>> subscription, String username, String token, String targetUsername) {
        // Two usernames are involved: the caller's username with its token, then targetUsername
        // last. Swapping them compiles.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getUserId(subscription, username, token, targetUsername);
        }

    }

    public void acceptResponse(Subscriber<RequestData<AcceptAnswerData>> subscription, String questionId, int id, Boolean solved, String username, String token) {
        // questionId is a String here but an int in acceptAnswer. solved is a boxed Boolean passed
        // as given, so a null reaches ApiClient unchanged.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().acceptResponse(subscription, questionId, id, solved, username, token);
        }

    }

    public void createPayment(Subscriber<RequestData<OrderData>> subscription, PaymentData paymentData, String id, String platformType) {
        // Takes a PaymentData object, id and platformType, with no username or token.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().createPayment(subscription, paymentData, id, platformType);
        }

    }

    public void acceptAnswer(Subscriber<RequestData> subscription, int questionId, int answerId, String username, String token) {
        // questionId and answerId are adjacent ints, so swapping them compiles.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().acceptAnswer(subscription, questionId, answerId, username, token);
        }

    }

    /**
     * Goes to deleteQuestion. The int id comes before the username and token.
     */
    public void deleteQuestion(Subscriber<RequestData> subscription, int id, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // The reply is raw RequestData and carries no typed payload.
            ApiClient.getInstance().deleteQuestion(subscription, id, username, token);
        }

    }

    public void getTopSubjects(Subscriber<TopSubjectData> subscription, String username, String token) {
        // The Subscriber receives TopSubjectData directly.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getTopSubjects(subscription, username, token);
        }

    }

    /**
     * Goes to getFullMeetingDetail.
     */
    public void getMeetingDetailRecord(Subscriber<RequestData<MeetingDetailData>> subscription, int id, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Same arguments and payload type as getMeetingDetail; only the ApiClient target
            // differs.
            ApiClient.getInstance().getFullMeetingDetail(subscription, id, username, token);
        }

    }

    public void getPushLiveList(Subscriber<RequestData<PushLiveListData>> subscription, String username, String token, String type) {
        // type comes last, after the credentials.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getPushLiveList(subscription, username, token, type);
        }

    }

    /**
     * createMeeting and updateMeeting both send MeetingDetailData. They call
     * different ApiClient methods, and only the second takes an int id.
     */
    public void createMeeting(Subscriber<RequestData> subscription, MeetingDetailData meetingDetailData, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // Takes no id, unlike updateMeeting.
            ApiClient.getInstance().createMeeting(subscription, meetingDetailData, username, token);
        }

    }

    public void updateMeeting(Subscriber<RequestData> subscription, int id, MeetingDetailData meetingDetail, String username, String token) {
        if (NetworkUtils.getNetworkType() >= 0) {
            // The int id comes before the MeetingDetailData object.
            ApiClient.getInstance().updateMeeting(subscription, id, meetingDetail, username, token);
        }

    }

    public void getMeetingComments(Subscriber<RequestData<ExpertCommentsData>> subscription, int meetingId, int page, int size) {
        // meetingId then page then size: three adjacent ints, so misordering compiles.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().getMeetingComments(subscription, meetingId, page, size);
        }

    }

    public void searchSubjects(Subscriber<SearchSubjectData> subscription, String searchTerm) {
        // Sends only the search term, with no credentials. The Subscriber receives
        // SearchSubjectData directly.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().searchSubjects(subscription, searchTerm);
        }

    }

    public void inviteExpert(Subscriber<RequestData<InviteCodeData>> subscription, String json, String username, String token) {
        // json comes before the credentials here, while submitQuestion places it after them.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().inviteExpert(subscription, json, username, token);
        }

    }

    public void startVideoPush(Subscriber<RequestData<NormalData>> subscription, String username, String token, int meetingId, int sessionId, String source) {
        // The credentials come first, then meetingId and sessionId, then source.
        if (NetworkUtils.getNetworkType() >= 0) {
            ApiClient.getInstance().startVideoPush(subscription, username, token, meetingId, sessionId, source);
        }

    }
}
