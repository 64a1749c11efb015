/*
 * Declares the app's HTTP API as a Retrofit interface, where each method maps one relative path
 * and its annotations to a request that Retrofit builds when a proxy of this interface is created.
 * Every call returns an RxJava 1 Observable, so the request is made only when something
 * subscribes, and the parsed body arrives in onNext. Callers pass per-request headers through
 * @HeaderMap, filters through @QueryMap, and JSON payloads mostly as a prebuilt RequestBody. Most
 * replies are wrapped in RequestData, whose status code ResultSubscriber checks; a few return a
 * bare data type and skip that check.
 */
package org.sydarel.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.sydarel.mvp.model.data.AcceptAnswerData;
import org.sydarel.mvp.model.data.AliPayData;
import org.sydarel.mvp.model.data.AppUpdateData;
import org.sydarel.mvp.model.data.CanFinishData;
import org.sydarel.mvp.model.data.CircleData;
import org.sydarel.mvp.model.data.ComplainData;
import org.sydarel.mvp.model.data.ConfigData;
import org.sydarel.mvp.model.data.EndServiceData;
import org.sydarel.mvp.model.data.ExpertAreasData;
import org.sydarel.mvp.model.data.ExpertAuthCurData;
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
import org.sydarel.mvp.model.data.WxAccessTokenData;
import org.sydarel.mvp.model.data.WxPayData;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {
    /**
     * Paths have no leading slash, so Retrofit resolves them relative to the base URL and keeps
     * any path prefix it carries. A RequestBody parameter is sent as given, without running a
     * converter.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/register")
    Observable<RequestData<RegisterData>> register(@Body RequestBody param);

    /**
     * Unlike register, login also asks for a JSON reply through the Accept header.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("naga/login")
    Observable<RequestData<LoginData>> login(@Body RequestBody param);

    /**
     * Mixes a query map with a body: the map's entries become URL query parameters while the JSON
     * body carries the rest. A null key or value in the map makes Retrofit throw.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("naga/login/thirdparty")
    Observable<RequestData<LoginData>> thirdPartyLogin(@QueryMap Map<String, String> params, @Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("naga/updatePassword")
    Observable<RequestData<SendCode_ChangePwd_Data>> updatePassword(@Body RequestBody param);

    /**
     * Sends no body and returns the untyped RequestData, so callers get only the status wrapper.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/logout")
    Observable<RequestData> logout(@HeaderMap Map<String, String> headers);

    @Headers("Content-Type: application/json")
    @POST("naga/feedbacks")
    Observable<RequestData<SendFeedBackData>> submitFeedback(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("naga/verification/code")
    Observable<RequestData<SendCode_Register_Data>> sendRegisterCode(@Body RequestBody param);

    /**
     * Shares the path of sendRegisterCode; the type is fixed in the static query string of the
     * relative URL, which Retrofit keeps alongside any other query parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/verification/code?type=forgetpwd")
    Observable<RequestData<SendCode_ChangePwd_Data>> sendForgetPwdCode(@Body RequestBody param);

    /**
     * Parsed as IncomeData directly, not RequestData, so ResultSubscriber.onNext skips its
     * status-code messages for this call.
     */
    @GET("naga/accounts/individual")
    @Headers("Content-Type: application/json")
    Observable<IncomeData> getIncome(@HeaderMap Map<String, String> headers);

    /**
     * Paging is fixed in the URL, so this requests page 0 with 10 entries every time; income is a
     * flag parameter with no value.
     */
    @GET("naga/accounts/transactions?income&page=0&size=10")
    @Headers("Content-Type: application/json")
    Observable<RequestData<TransactionsData>> listTransactions(@HeaderMap Map<String, String> headers);

    /**
     * The header parameter is typed HashMap, so callers must pass a HashMap rather than any Map.
     * The same GET path is also declared by listMeetingsQuery, which parses the reply as
     * MeetingsData instead of PushLiveListData.
     */
    @GET("naga/meetings")
    @Headers("Content-Type: application/json")
    Observable<RequestData<PushLiveListData>> listMeetings(@HeaderMap HashMap<String, String> headMap, @QueryMap Map<String, String> params);

    /**
     * Same endpoint as listExperts, but it passes no per-call headers.
     */
    @GET("naga/experts")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ExpertData>> listExpertsByParam(@QueryMap Map<String, String> params);

    @GET("naga/experts")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ExpertData>> listExperts(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @GET("naga/subjects/search")
    @Headers("Content-Type: application/json")
    Observable<SearchSubjectData> searchSubjects(@QueryMap Map<String, String> params);

    /**
     * top, like referred, general, consumed and served further down, is a valueless flag in the
     * static query string that picks a variant of the same resource.
     */
    @GET("naga/subjects?top")
    @Headers("Content-Type: application/json")
    Observable<TopSubjectData> getTopSubjects(@HeaderMap Map<String, String> headers);

    /**
     * POST to the same path that listMeetings reads with GET; the reply is the untyped wrapper.
     */
    @POST("naga/meetings")
    @Headers("Content-Type: application/json")
    Observable<RequestData> createMeeting(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @POST("naga/oss/token")
    @Headers("Content-Type: application/json")
    Observable<RequestData<OSSTokenData>> getOssToken(@HeaderMap Map<String, String> headers);

    @Headers("Content-Type: application/json")
    @POST("naga/payment/question")
    Observable<RequestData<OrderData>> createQuestionPayment(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("naga/questions")
    Observable<RequestData<QuestionID>> createQuestion(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @GET("naga/knowledge?consumed")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ServiceData>> listConsumedService(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @GET("naga/knowledge?served")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ServiceData>> listServedService(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * The username is inserted as a path segment and URL-encoded by Retrofit.
     */
    @GET("naga/knowledge/canFinish/{username}")
    @Headers("Content-Type: application/json")
    Observable<RequestData<CanFinishData>> canFinishKnowledge(@HeaderMap Map<String, String> headers, @Path("username") String username);

    /**
     * This path and the v2 path below parse into the same MeetingDetailData type; only this one
     * accepts query parameters.
     */
    @GET("naga/meetings/{id}")
    @Headers("Content-Type: application/json")
    Observable<RequestData<MeetingDetailData>> getMeetingDetail(@Path("id") int id, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @GET("naga/v2/meetings/{id}")
    @Headers("Content-Type: application/json")
    Observable<RequestData<MeetingDetailData>> getMeetingDetailV2(@Path("id") int id, @HeaderMap Map<String, String> headers);

    /**
     * No per-call headers or parameters are passed, which also holds for getAreaCodes and
     * getConfigs.
     */
    @GET("naga/v2/configs/updateInfo")
    @Headers("Content-Type: application/json")
    Observable<RequestData<AppUpdateData>> checkAppUpdate();

    @GET("naga/v2/configs/mobileAreaCode")
    @Headers("Content-Type: application/json")
    Observable<SelectCountryData> getAreaCodes();

    @POST("naga/subscribes")
    @Headers("Content-Type: application/json")
    Observable<RequestData> createSubscribe(@Body RequestBody param, @HeaderMap Map<String, String> params);

    /**
     * Returns FocusSubjectsData bare, so ResultSubscriber does not check a status code for it.
     */
    @GET("naga/subscribes")
    @Headers("Content-Type: application/json")
    Observable<FocusSubjectsData> listSubscribes(@HeaderMap Map<String, String> headers);

    /**
     * Updates use POST on the resource's own path rather than PUT, with the id filled into the
     * path.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/meetings/{id}")
    Observable<RequestData> updateMeeting(@Path("id") int id, @Body RequestBody param, @HeaderMap Map<String, String> header);

    @GET("naga/meetings")
    @Headers("Content-Type: application/json")
    Observable<RequestData<MeetingsData>> listMeetingsQuery(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    @GET("naga/meetings/purchased")
    @Headers("Content-Type: application/json")
    Observable<RequestData<MeetingsData>> listPurchasedMeetings(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    @GET("naga/meetings/search")
    @Headers("Content-Type: application/json")
    Observable<RequestData<MeetingsData>> searchMeetings(@QueryMap Map<String, String> params);

    @POST("naga/experts")
    @Headers("Content-Type: application/json")
    Observable<RequestData> createExpert(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @POST("naga/experts/update")
    @Headers("Content-Type: application/json")
    Observable<RequestData> updateExpert(@Body RequestBody param, @HeaderMap Map<String, String> params);

    /**
     * Query values are Integers, and Retrofit sends each in its String form; an entry mapping a
     * key to 2 becomes key=2 in the URL.
     */
    @GET("naga/experts/{id}/comments")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ExpertCommentsData>> getExpertComments(@Path("id") int id, @QueryMap Map<String, Integer> params);

    @GET("naga/meetings/{id}/comments")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ExpertCommentsData>> getMeetingComments(@Path("id") int id, @QueryMap Map<String, Integer> params);

    @GET("naga/experts/search")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ExpertData>> searchExperts(@QueryMap Map<String, String> params);

    /**
     * The payload is a plain list of strings inside the RequestData wrapper.
     */
    @GET("naga/hotwords/expert")
    @Headers("Content-Type: application/json")
    Observable<RequestData<List<String>>> listHotExpertWords(@QueryMap Map<String, Integer> params);

    @GET("naga/experts/{id}")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ExpertDetailData>> getExpertDetail(@Path("id") int id, @HeaderMap Map<String, String> headers);

    @GET("naga/questions")
    @Headers("Content-Type: application/json")
    Observable<RequestData<CircleData>> listQuestions(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @GET("naga/questions/search")
    @Headers("Content-Type: application/json")
    Observable<RequestData<CircleData>> searchQuestions(@QueryMap Map<String, String> params);

    /**
     * Sends only the question id in the path and no body.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/questions/{questionId}/responses")
    Observable<RequestData<QuestionData>> createQuestionResponse(@Path("questionId") int questionId, @HeaderMap Map<String, String> headers);

    /**
     * questionId is a String here while the other question endpoints take an int; Boolean query
     * values are sent as true or false.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/questions/{questionId}/responses/{responseId}")
    Observable<RequestData<AcceptAnswerData>> acceptResponse(@Path("questionId") String questionId, @Path("responseId") int responseId, @QueryMap Map<String, Boolean> param, @HeaderMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("naga/questions/{questionId}/answers")
    Observable<RequestData> createAnswer(@Path("questionId") int questionId, @Body RequestBody param, @HeaderMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("naga/questions/{questionId}/answers/{answerId}/accept")
    Observable<RequestData> acceptAnswer(@Path("questionId") int questionId, @Path("answerId") int answerId, @HeaderMap Map<String, String> params);

    /**
     * Deletion is a POST to a delete sub-path, not an HTTP DELETE.
     */
    @POST("naga/questions/{questionId}/delete")
    @Headers("Content-Type: application/json")
    Observable<RequestData> deleteQuestion(@Path("questionId") int questionId, @HeaderMap Map<String, String> params);

    /**
     * getCurrentExpertAuth requests the same URL; the reply is parsed into ExpertAreasData here
     * and into ExpertAuthCurData there.
     */
    @GET("naga/experts/current")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ExpertAreasData>> getCurrentExpertAreas(@HeaderMap Map<String, String> headers);

    /**
     * Only the status wrapper is typed; any payload is not mapped to a class.
     */
    @GET("naga/experts/current/status")
    @Headers("Content-Type: application/json")
    Observable<RequestData> getExpertAuthStatus(@HeaderMap Map<String, String> headers);

    @GET("naga/experts/current")
    @Headers("Content-Type: application/json")
    Observable<RequestData<ExpertAuthCurData>> getCurrentExpertAuth(@HeaderMap Map<String, String> headers);

    @GET("naga/configs")
    @Headers("Content-Type: application/json")
    Observable<ConfigData> getConfigs();

    /**
     * Returns SendExpertGoodAreasData bare, so no status-code messages from ResultSubscriber.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/experts/current/partial")
    Observable<SendExpertGoodAreasData> updateExpertGoodAreas(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @GET("naga/subjects?referred")
    @Headers("Content-Type: application/json")
    Observable<RequestData<SubjectsData>> listReferredSubjects(@HeaderMap Map<String, String> headers);

    @GET("naga/subjects?general")
    @Headers("Content-Type: application/json")
    Observable<RequestData<SubjectsData>> listGeneralSubjects(@HeaderMap Map<String, String> headers);

    /**
     * The only path outside naga/; like every other path, it is resolved against the same base
     * URL. The reply is a bare WxAccessTokenData.
     */
    @GET("sns/oauth2/access_token")
    @Headers("Content-Type: application/json")
    Observable<WxAccessTokenData> getWxAccessToken(@QueryMap Map<String, String> params);

    /**
     * createOrder returns an OrderNumber, and the two payment calls below each take a JSON body
     * and return their own payload type, WxPayData or AliPayData.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/orders")
    Observable<RequestData<OrderNumber>> createOrder(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("naga/payment/wechat")
    Observable<RequestData<WxPayData>> createWxPayment(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("naga/payment/alipay/string")
    Observable<RequestData<AliPayData>> createAlipayPayment(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @GET("naga/users")
    @Headers("Content-Type: application/json")
    Observable<RequestData<GetUserIdData>> getUserId(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * Returns only the status wrapper, so the status code is the only typed part of the reply;
     * query values are Integers.
     */
    @GET("naga/complains/can")
    @Headers("Content-Type: application/json")
    Observable<RequestData> checkComplainEligibility(@HeaderMap Map<String, String> headers, @QueryMap Map<String, Integer> params);

    /**
     * Returns ComplainData bare, outside the RequestData wrapper.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/complains")
    Observable<ComplainData> createComplain(@Body RequestBody param, @HeaderMap Map<String, String> params);

    @GET("naga/organizers")
    @Headers("Content-Type: application/json")
    Observable<RequestData<OrganizersData>> listOrganizers(@QueryMap Map<String, Integer> params);

    @GET("naga/organizers/search")
    @Headers("Content-Type: application/json")
    Observable<RequestData<OrganizersData>> searchOrganizers(@QueryMap Map<String, String> params);

    /**
     * knowledgeNumber is a String path segment. Body and headers come first in the parameter list,
     * which Retrofit accepts because annotations, not positions, bind each value.
     */
    @POST("naga/knowledge/{knowledgeNumber}/finish")
    @Headers("Content-Type: application/json")
    Observable<RequestData<EndServiceData>> finishKnowledge(@Body RequestBody param, @HeaderMap Map<String, String> headers, @Path("knowledgeNumber") String knowledgeNumber);

    @GET("naga/invoice/goods")
    @Headers("Content-Type: application/json")
    Observable<RequestData<InvoiceData>> listInvoiceGoods(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @Headers("Content-Type: application/json")
    @POST("naga/invoice")
    Observable<SendInvoiceData> createInvoice(@Body RequestBody param, @HeaderMap Map<String, String> params);

    /**
     * Both ids fill path segments, and param adds query parameters.
     */
    @GET("naga/meetings/{meetingId}/sessions/{sessionId}/urls")
    @Headers("Content-Type: application/json")
    Observable<RequestData<SessionUrlData>> getSessionUrls(@Path("meetingId") int meetingId, @Path("sessionId") int sessionId, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> param);

    @POST("naga/meetings/{meetingId}/sessions/{sessionId}/videoStartPush")
    @Headers("Content-Type: application/json")
    Observable<RequestData<NormalData>> pushVideoStart(@HeaderMap Map<String, String> headers, @Path("meetingId") int meetingId, @Path("sessionId") int sessionId, @QueryMap Map<String, String> params);

    /**
     * watchCount and videoCount are POSTs with only the meeting id and headers, no body.
     */
    @Headers("Content-Type: application/json")
    @POST("naga/meetings/{meetingId}/watchCount")
    Observable<RequestData> pushWatchCount(@Path("meetingId") int meetingId, @HeaderMap Map<String, String> headers);

    @Headers("Content-Type: application/json")
    @POST("naga/meetings/{meetingId}/videoCount")
    Observable<RequestData> pushVideoCount(@Path("meetingId") int meetingId, @HeaderMap Map<String, String> headers);

    /**
     * The body is a Map rather than a RequestBody, so the converter factory on the Retrofit
     * instance serializes it, unlike the RequestBody calls, which are sent unchanged.
     */
    @POST("naga/followship")
    @Headers("Content-Type: application/json")
    Observable<RequestData<NormalData>> followExpert(@HeaderMap Map<String, String> headers, @Body Map<String, String> params);

    @POST("naga/followship/unfollow")
    @Headers("Content-Type: application/json")
    Observable<RequestData<NormalData>> unfollowExpert(@HeaderMap Map<String, String> headers, @Body Map<String, String> params);

    /**
     * Like listMeetings, this requires a HashMap for headers; the body follows the headers here.
     */
    @POST("naga/experts/invitation")
    @Headers("Content-Type: application/json")
    Observable<RequestData<InviteCodeData>> inviteExpert(@HeaderMap HashMap<String, String> headers, @Body RequestBody param);

    /**
     * Returns NormalData in the wrapper; the body is a prebuilt RequestBody as with most other
     * writes.
     */
    @POST("naga/users/update")
    @Headers("Content-Type: application/json")
    Observable<RequestData<NormalData>> updateUser(@Body RequestBody param, @HeaderMap Map<String, String> headers);
}
