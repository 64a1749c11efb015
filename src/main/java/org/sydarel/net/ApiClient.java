/*
 * Sends the app's HTTP API calls through a Retrofit ApiService and hands every result back
 * asynchronously to a Subscriber that the caller supplies. Each public method turns its arguments
 * into a query map, a JSON request body and an X-Auth-User/X-Auth-Token header map. It then calls
 * one ApiService method to get an Observable and passes that to subscribe, which runs the call on
 * the io scheduler and delivers the result on the Android main thread. One OkHttp client with
 * logging, retry, a connect timeout and an application-header interceptor is built per ApiClient:
 * getInstance shares a single lazily built client, while create builds independent ones. Request
 * bodies are written by a separate, lazily built Gson that keeps null fields.
 */
package org.sydarel.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.sydarel.app.CloudApplication;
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

import org.sydarel.net.interceptor.AppHeaderInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;

/**
 * Final with a private constructor, so instances come only from getInstance or create. Every
 * request method returns void: the Subscriber passed in is the only way to see a response or an
 * error, and unsubscribing that Subscriber is the only way to cancel a call.
 */
public final class ApiClient {
    /**
     * Volatile so that a thread reading a non-null value outside the lock in getInstance also sees
     * the fully built client; the double-checked lock depends on this.
     */
    private static volatile ApiClient instance = null;
    /**
     * The Retrofit proxy that every request method goes through. It is set once in the constructor
     * and never replaced, so one ApiClient always talks to the base URL it was built with.
     */
    private final ApiService apiService;

    /**
     * urlRoot becomes the Retrofit base URL, and ApiService's relative endpoint paths are resolved
     * against it. Retrofit's baseUrl throws IllegalArgumentException for a string it cannot parse
     * as an HTTP URL, or whose path does not end in a slash, so a bad value fails here and not on
     * the first request.
     */
    private ApiClient(String urlRoot) {
        // Anonymous logger that hands each line unchanged to OkHttp's default platform logger.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                HttpLoggingInterceptor.Logger.DEFAULT.log(message);
            }
        });
        // request lines only, so passwords and auth tokens stay out of the log
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Interceptors added with addInterceptor run in the order they are added, so the logging
        // interceptor sees each request before AppHeaderInterceptor and sees each response after
        // it. retryOnConnectionFailure lets OkHttp quietly retry some connection-level failures.
        // connectTimeout limits only the setup of the connection to 15 seconds; read and write
        // timeouts keep OkHttp's defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sslSession) {
                        // Delegates to the platform's default HttpsURLConnection verifier, so
                        // hostname checking for this client matches that of a plain
                        // HttpsURLConnection. Changing this line changes how the certificate name
                        // is matched on every HTTPS connection this client opens.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                    }
                })
                .addInterceptor(new AppHeaderInterceptor(CloudApplication.getInstance()))
                .build();

        // Responses are decoded by the converter's own plain Gson, a different instance from
        // getGson and built without serializeNulls; only the request bodies built in this class go
        // through the null-keeping Gson.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(urlRoot)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();

        // Builds the dynamic proxy that implements ApiService. Each call to one of its methods
        // creates a new Observable that has not started yet, so nothing is sent until it reaches
        // subscribe.
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Builds one shared client against the sydarel.baseUrl base URL on first use. The second null check
     * inside the lock stops two racing threads from both constructing one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    // When the sydarel.baseUrl system property is unset, the fixed default address
                    // is used. The property is read only while instance is null, so setting it
                    // after the first call has no effect on the shared client; create is the way
                    // to reach a different base URL.
                    instance = new ApiClient(System.getProperty("sydarel.baseUrl", "https://www.sydarel.com"));
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fresh client, with its own OkHttp client and connection pool, on every call. The
     * result is not cached and does not replace the shared instance, so the caller must keep it.
     */
    public static ApiClient create(String urlRoot) {
        return new ApiClient(urlRoot);
    }

    /**
     * Shared by every request method. subscribeOn moves the network call onto the io pool, and
     * observeOn makes onNext, onError and onCompleted arrive on the Android main thread so a
     * Subscriber can update views directly. unsubscribeOn runs the cancellation of the HTTP call
     * on the io pool rather than on the unsubscribing thread. The Subscription that subscribe
     * returns is dropped, so cancelling goes through the Subscriber itself.
     */
    private <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Serializes through getGson, so a null value is written as JSON null rather than left out:
     * login with a null deviceId produces a body containing "deviceId":null. HashMap keeps no key
     * order, so the order of fields in the body is unspecified.
     */
    public RequestBody toJsonBody(HashMap<String, String> params) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), getGson().toJson(params));
    }

    /**
     * Uses the same encoding for any object, read field by field through Gson's reflection, with
     * null fields kept as JSON null. It writes the WebOrder, ExpertAuthData, AnswerData,
     * PaymentData and MeetingDetailData bodies.
     */
    public RequestBody objectToJsonBody(Object obj) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), getGson().toJson(obj));
    }

    /**
     * Built on first use by getGson and then reused for every request body this client writes; it
     * is separate from the Gson given to Retrofit.
     */
    private Gson gson;

    private Gson getGson() {
        if (gson == null) {
            // serializeNulls is what makes toJsonBody and objectToJsonBody keep null entries.
            // Without it, Gson would omit them and the server would see missing keys instead of
            // explicit nulls.
            gson = new GsonBuilder().serializeNulls().create();
        }
        return gson;
    }

    /**
     * No argument is checked: all five keys are always in the body, with JSON null for any null
     * argument. No X-Auth headers are added here, only whatever AppHeaderInterceptor adds.
     */
    public void register(Subscriber<RequestData<RegisterData>> subscriber, String mobileAreaCode, String mobile, String code,
                         String password, String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobileAreaCode", mobileAreaCode);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("deviceId", deviceId);

        subscribe(apiService.register(toJsonBody(params)), subscriber);
    }

    /**
     * Sends the same keys as register, minus deviceId, to ApiService.updatePassword, and shares
     * the SendCode_ChangePwd_Data response type with sendChangePwdCode.
     */
    public void changePassword(Subscriber<RequestData<SendCode_ChangePwd_Data>> subscriber, String mobileAreaCode, String mobile, String code,
                               String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobileAreaCode", mobileAreaCode);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);

        subscribe(apiService.updatePassword(toJsonBody(params)), subscriber);
    }

    /**
     * Here and in sendRegisterCode the phone number goes under phoneNumber, whereas register,
     * changePassword and login send it as mobile. Keep each key as it is when changing either
     * side.
     */
    public void sendChangePwdCode(Subscriber<RequestData<SendCode_ChangePwd_Data>> subscriber, String mobileAreaCode, String phoneNumber, String language) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobileAreaCode", mobileAreaCode);
        params.put("phoneNumber", phoneNumber);
        params.put("language", language);

        subscribe(apiService.sendForgetPwdCode(toJsonBody(params)), subscriber);
    }

    /**
     * Builds the same body as sendChangePwdCode; only the ApiService endpoint and the response
     * type differ.
     */
    public void sendRegisterCode(Subscriber<RequestData<SendCode_Register_Data>> subscriber, String mobileAreaCode, String phoneNumber, String language) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobileAreaCode", mobileAreaCode);
        params.put("phoneNumber", phoneNumber);
        params.put("language", language);

        subscribe(apiService.sendRegisterCode(toJsonBody(params)), subscriber);
    }

    /**
     * The credentials go in the JSON body, and no X-Auth headers are added.
     */
    public void login(Subscriber<RequestData<LoginData>> subscriber, String mobileAreaCode, String mobile, String password, String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobileAreaCode", mobileAreaCode);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("deviceId", deviceId);

        subscribe(apiService.login(toJsonBody(params)), subscriber);
    }

    /**
     * Headers are put without a null check, unlike getOssToken and most methods below, so both
     * header values are always passed on to ApiService. All six profile keys are always in the
     * body, with JSON null for any missing value.
     */
    public void updateProfile(Subscriber<RequestData<NormalData>> subscriber, String gender, String email,
                              String nickname, String avatarBucket, String avatarName, String description,
                              String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gender", gender);
        params.put("email", email);
        params.put("nickname", nickname);
        params.put("avatarBucket", avatarBucket);
        params.put("avatarName", avatarName);
        params.put("description", description);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);

        subscribe(apiService.updateUser(toJsonBody(params), headers), subscriber);
    }

    /**
     * Adds the two auth headers only when both are non-null; if either is missing, neither is
     * sent. Most of the methods below that take optional credentials use the same pair check.
     */
    public void getOssToken(Subscriber<RequestData<OSSTokenData>> subscriber, String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.getOssToken(headers), subscriber);
    }

    /**
     * Adds no parameters or headers of its own.
     */
    public void checkAppUpdate(Subscriber<RequestData<AppUpdateData>> subscriber) {
        subscribe(apiService.checkAppUpdate(), subscriber);
    }

    /**
     * The WebOrder object becomes the whole JSON body, nulls included, and the resulting
     * OrderNumber is delivered to the subscriber.
     */
    public void createOrder(Subscriber<RequestData<OrderNumber>> subscriber, WebOrder webOrder,
                            String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.createOrder(objectToJsonBody(webOrder), headers), subscriber);
    }

    /**
     * The webOrder string is sent as the single body field orderNumber. payWithAlipay builds the
     * same body and headers and differs only in the ApiService endpoint and the response type.
     */
    public void payWithWechat(Subscriber<RequestData<WxPayData>> subscriber,
                              String webOrder, String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", webOrder);

        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.createWxPayment(toJsonBody(params), headers), subscriber);
    }

    public void payWithAlipay(Subscriber<RequestData<AliPayData>> subscriber,
                              String webOrder, String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", webOrder);

        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.createAlipayPayment(toJsonBody(params), headers), subscriber);
    }

    /**
     * Every filter is optional and has its own "absent" value: null for the strings, -1 for
     * subjectId, and 0 for size, which also drops page. For example, subjectId 5, page 2, size 20
     * and every string null give the query subjectId=5, page=2, size=20. The same call with size 0
     * sends only subjectId=5.
     */
    public void getMeetings(Subscriber<RequestData<MeetingsData>> subscriber, String organizerId, int subjectId, String searchType,
                            String auditStatus, String type, int page, int size,
                            String status, String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        if (type != null) {
            params.put("type", type);
        }

        if (organizerId != null) {
            params.put("organizerId", organizerId);
        }
        // -1 is the "no subject" marker; any other value, including 0, is sent.
        if (subjectId != -1) {
            params.put("subjectId", String.valueOf(subjectId));
        }
        if (searchType != null) {
            params.put("searchType", searchType);
        }
        if (auditStatus != null) {
            params.put("auditStatus", auditStatus);
        }

        // page and size are sent together or not at all, and the choice depends only on size; page
        // 0 with size 20 still sends page=0.
        if (size != 0) {
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(size));
        }
        if (status != null) {
            params.put("status", status);
        }

        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        // Removing through the values() view deletes every entry whose value is null, key
        // included, so no key reaches the request with a null value.
        params.values().removeAll(Collections.singleton(null));
        subscribe(apiService.listMeetingsQuery(params, headers), subscriber);
    }

    /**
     * page and size are always sent here, even when size is 0. When q is null, the removeAll below
     * drops the q entry, so the search goes out with paging alone.
     */
    public void searchMeetings(Subscriber<RequestData<MeetingsData>> subscriber, String q, int page, int size) {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", q);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.values().removeAll(Collections.singleton(null));
        subscribe(apiService.searchMeetings(params), subscriber);
    }

    /**
     * Sends only the paging values, and both come from ints, so neither is ever null.
     */
    public void getPurchasedMeetings(Subscriber<RequestData<MeetingsData>> subscriber, int page, int size,
                                String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.values().removeAll(Collections.singleton(null));

        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.listPurchasedMeetings(params, headers), subscriber);
    }

    /**
     * Handles parameters the same way as searchMeetings, against the organizer search endpoint.
     */
    public void searchOrganizers(Subscriber<RequestData<OrganizersData>> subscriber, String q, int page, int size) {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", q);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.values().removeAll(Collections.singleton(null));
        subscribe(apiService.searchOrganizers(params), subscriber);
    }

    /**
     * Calls listReferredSubjects; getGeneralSubjects below makes the same request against
     * listGeneralSubjects.
     */
    public void getSubjects(Subscriber<RequestData<SubjectsData>> subscriber,
                            String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.listReferredSubjects(headers), subscriber);
    }

    public void getGeneralSubjects(Subscriber<RequestData<SubjectsData>> subscriber,
                                      String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.listGeneralSubjects(headers), subscriber);
    }

    /**
     * The SearchSubjectData response is not wrapped in RequestData, unlike most results here, so
     * the subscriber receives the decoded body as is. A null q is dropped by the removeAll.
     */
    public void searchSubjects(Subscriber<SearchSubjectData> subscriber, String q) {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", q);
        params.values().removeAll(Collections.singleton(null));
        subscribe(apiService.searchSubjects(params), subscriber);
    }

    /**
     * Calls getMeetingDetailV2 with only the id and headers; getFullMeetingDetail instead calls
     * getMeetingDetail and adds range=full.
     */
    public void getMeetingDetail(Subscriber<RequestData<MeetingDetailData>> subscriber, int id,
                                 String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.getMeetingDetailV2(id, headers), subscriber);
    }

    /**
     * Both headers are put unconditionally, so the caller's credentials are always passed on, null
     * or not.
     */
    public void sendFeedback(Subscriber<RequestData<SendFeedBackData>> subscriber,
                             String content, String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        params.put("content", content);
        subscribe(apiService.submitFeedback(toJsonBody(params), headers), subscriber);
    }

    /**
     * Unlike the String maps elsewhere, these values are boxed Integers. There is no size-0 check,
     * so page and size are always put. getExpertComments, getHotExpertWords and getMeetingComments follow
     * the same pattern.
     */
    public void getOrganizers(Subscriber<RequestData<OrganizersData>> subscriber, int page, int pageSize) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        subscribe(apiService.listOrganizers(params), subscriber);
    }

    /**
     * Headers are put without a null check, and FocusSubjectsData is delivered without a
     * RequestData wrapper.
     */
    public void getFocusSubjects(Subscriber<FocusSubjectsData> subscriber, String X_Auth_User,
                                 String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        subscribe(apiService.listSubscribes(headers), subscriber);
    }

    /**
     * Uses the raw RequestData type, so the subscriber gets no typed payload; the same holds for
     * every other method declared with Subscriber<RequestData>, such as logout and the two report
     * methods.
     */
    public void subscribeSubjects(Subscriber<RequestData> subscriber, String X_Auth_User, String X_Auth_Token,
                           String json) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);

        // The json string is sent as given, with no parsing or checking, so it must already be the
        // complete request body. submitExpertAreas, submitInvoice, submitComplaint, submitQuestion
        // and inviteExpert do the same.
        subscribe(apiService.createSubscribe(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json), headers),
                subscriber);
    }

    public void logout(Subscriber<RequestData> subscriber, String X_Auth_User,
                                  String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        subscribe(apiService.logout(headers), subscriber);
    }

    /**
     * Needs no credentials, and SelectCountryData is delivered without a wrapper.
     */
    public void getCountries(Subscriber<SelectCountryData> subscriber) {
        subscribe(apiService.getAreaCodes(), subscriber);
    }

    /**
     * Credentials are optional: a call with null credentials still goes out, only without the
     * X-Auth headers. reportWatchCount builds the same request against pushWatchCount.
     */
    public void reportVideoCount(Subscriber<RequestData> subscriber, int id, String X_Auth_User,
                              String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.pushVideoCount(id, headers), subscriber);
    }

    public void reportWatchCount(Subscriber<RequestData> subscriber, int id, String X_Auth_User,
                          String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.pushWatchCount(id, headers), subscriber);
    }

    /**
     * Takes no credentials, and ConfigData arrives without a wrapper.
     */
    public void getConfig(Subscriber<ConfigData> subscriber) {
        subscribe(apiService.getConfigs(), subscriber);
    }

    /**
     * meetingId and sessionId are passed to ApiService separately from the query map.
     */
    public void getSessionUrl(Subscriber<RequestData<SessionUrlData>> subscriber, String password,
                              int meetingId, int sessionId, String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        HashMap<String, String> params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so in either case no password key is
        // sent. A non-empty password is sent as given, since String.valueOf of a non-null String
        // returns the same text.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", String.valueOf(password));
        }
        subscribe(apiService.getSessionUrls(meetingId, sessionId, headers, params), subscriber);
    }

    public void getTransactions(Subscriber<RequestData<TransactionsData>> subscriber,
                                String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.listTransactions(headers), subscriber);
    }

    /**
     * IncomeData arrives without a wrapper, unlike the TransactionsData of getTransactions, which
     * comes inside RequestData.
     */
    public void getIncome(Subscriber<IncomeData> subscriber, String X_Auth_User,
                          String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.getIncome(headers), subscriber);
    }

    /**
     * Follows the same size-0 rule as getMeetings: size 0 sends neither page nor size, any other
     * size sends both. getServedServices builds the same request against listServedService.
     */
    public void getConsumedServices(Subscriber<RequestData<ServiceData>> subscriber, int page, int size,
                            String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        if (size != 0) {
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(size));
        }

        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        params.values().removeAll(Collections.singleton(null));

        subscribe(apiService.listConsumedService(params, headers), subscriber);
    }

    public void getServedServices(Subscriber<RequestData<ServiceData>> subscriber, int page, int size,
                              String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        if (size != 0) {
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(size));
        }

        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        params.values().removeAll(Collections.singleton(null));

        subscribe(apiService.listServedService(params, headers), subscriber);
    }

    /**
     * No headers are built here, so listExpertsByParam receives only AppHeaderInterceptor's
     * headers; getExpertsFiltered is the variant that takes credentials and a filter.
     */
    public void getExperts(Subscriber<RequestData<ExpertData>> subscriber, int page, int size) {
        HashMap<String, String> params = new HashMap<>();
        if (size != 0) {
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(size));
        }
        params.values().removeAll(Collections.singleton(null));

        subscribe(apiService.listExpertsByParam(params), subscriber);
    }

    /**
     * page, size and the filter are added only when size is not 0, so size 0 sends an empty query
     * and the filter is lost. For example, page 1, size 10 and filter f give page=1, size=10 and f
     * mapped to an empty string.
     */
    public void getExpertsFiltered(Subscriber<RequestData<ExpertData>> subscriber, int page, int size,
                                   String X_Auth_User, String X_Auth_Token, String filter) {
        HashMap<String, String> params = new HashMap<>();
        if (size != 0) {
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(size));
            // the filter is sent as a parameter name with an empty value
            params.put(filter, "");
        }
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.listExperts(params, headers), subscriber);
    }

    /**
     * The headers depend only on X_Auth_User being non-empty. A user of null or "" sends no
     * headers even when a token is given, and a non-empty user is sent with the token whatever its
     * value, null included. grabQuestion uses the same test.
     */
    public void getExpertDetail(Subscriber<RequestData<ExpertDetailData>> subscriber,
                                String X_Auth_User, String X_Auth_Token, int expertId) {
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(X_Auth_User)) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }


        subscribe(apiService.getExpertDetail(expertId, headers), subscriber);
    }

    public void followExpert(Subscriber<RequestData<NormalData>> subscriber,
                           String X_Auth_User, String X_Auth_Token, String expertId, String userId) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        HashMap<String, String> params = new HashMap<>();
        params.put("expertId", expertId);
        // The userId argument is sent under the key username. unfollowExpert does the same.
        params.put("username", userId);
        subscribe(apiService.followExpert(headers, params), subscriber);
    }

    public void unfollowExpert(Subscriber<RequestData<NormalData>> subscriber,
                             String X_Auth_User, String X_Auth_Token, String expertId, String userId) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        HashMap<String, String> params = new HashMap<>();
        params.put("expertId", expertId);
        params.put("username", userId);
        subscribe(apiService.unfollowExpert(headers, params), subscriber);
    }

    /**
     * The id goes to ApiService apart from the Integer paging map.
     */
    public void getExpertComments(Subscriber<RequestData<ExpertCommentsData>> subscriber, int id,
                                  int page, int pageSize) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        subscribe(apiService.getExpertComments(id, params), subscriber);
    }

    /**
     * Both headers are put without a null check.
     */
    public void getExpertAreas(Subscriber<RequestData<ExpertAreasData>> subscriber,
                               String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);

        subscribe(apiService.getCurrentExpertAreas(headers), subscriber);
    }

    public void submitExpertAreas(Subscriber<SendExpertGoodAreasData> subscriber,
                                  String X_Auth_User, String X_Auth_Token, String json) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);

        subscribe(apiService.updateExpertGoodAreas(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json), headers),
                subscriber);
    }

    /**
     * Builds an OAuth 2.0 authorization-code exchange: the code is sent with grant_type fixed to
     * authorization_code, and the client_id and client_secret arguments go under the keys appid
     * and secret. No X-Auth headers are added, and the reply is decoded straight into
     * WxAccessTokenData with no RequestData wrapper.
     */
    public void getWxAccessToken(Subscriber<WxAccessTokenData> subscriber, String client_id,
                                 String client_secret, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", client_id);
        params.put("secret", client_secret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        subscribe(apiService.getWxAccessToken(params), subscriber);
    }

    /**
     * The login type travels in the query map, while the three credential fields form the JSON
     * body; a null openId or deviceId is still sent, as JSON null.
     */
    public void loginWithThirdParty(Subscriber<RequestData<LoginData>> subscriber, String type,
                                    String accessToken, String openId, String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);

        HashMap<String, String> body = new HashMap<>();
        body.put("accessToken", accessToken);
        body.put("openId", openId);
        body.put("deviceId", deviceId);

        subscribe(apiService.thirdPartyLogin(params, toJsonBody(body)), subscriber);
    }

    /**
     * type and status are added only when size is not 0, like page and size, so size 0 sends an
     * empty query whatever type and status are. The headers are always put.
     */
    public void getInvoices(Subscriber<RequestData<InvoiceData>> subscriber, String X_Auth_User,
                            String X_Auth_Token, String type, String status, int page, int size) {
        HashMap<String, String> params = new HashMap<>();

        if (size != 0) {
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(size));
            params.put("type", type);
            params.put("status", status);
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);

        subscribe(apiService.listInvoiceGoods(params, headers), subscriber);
    }

    public void submitInvoice(Subscriber<SendInvoiceData> subscriber, String X_Auth_User,
                              String X_Auth_Token, String json) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);

        subscribe(apiService.createInvoice(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json), headers),
                subscriber);
    }

    /**
     * Sends the same body and headers as updateExpertAuth; the two differ only in calling
     * createExpert rather than updateExpert.
     */
    public void submitExpertAuth(Subscriber<RequestData> subscriber, ExpertAuthData expertAuthData,
                                 String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.createExpert(objectToJsonBody(expertAuthData), headers), subscriber);
    }

    public void updateExpertAuth(Subscriber<RequestData> subscriber, ExpertAuthData expertAuthData,
                                 String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.updateExpert(objectToJsonBody(expertAuthData), headers), subscriber);
    }

    /**
     * The paging values go as boxed Integers, and the result is a list of strings inside
     * RequestData.
     */
    public void getHotExpertWords(Subscriber<RequestData<List<String>>> subscriber, int page, int pageSize) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        subscribe(apiService.listHotExpertWords(params), subscriber);
    }

    /**
     * page and size are turned into strings before the map is built, and all three keys are always
     * put.
     */
    public void searchExperts(Subscriber<RequestData<ExpertData>> subscriber, String q, int page, int size) {
        String pageValue = String.valueOf(page);
        String sizeValue = String.valueOf(size);
        HashMap<String, String> params = new HashMap<>();
        params.put("q", q);
        params.put("page", pageValue);
        params.put("size", sizeValue);
        subscribe(apiService.searchExperts(params), subscriber);
    }

    /**
     * Calls getExpertAuthStatus and yields a raw RequestData; getCurrentExpertAuth instead yields
     * a typed ExpertAuthCurData.
     */
    public void getAuthorizedResult(Subscriber<RequestData> subscriber, String X_Auth_User,
                                    String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.getExpertAuthStatus(headers), subscriber);
    }

    public void submitComplaint(Subscriber<ComplainData> subscriber, String X_Auth_User,
                                String X_Auth_Token, String json) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);

        subscribe(apiService.createComplain(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json), headers),
                subscriber);
    }

    /**
     * expertId goes in an Integer map, and the headers are put unconditionally.
     */
    public void checkComplainEligibility(Subscriber<RequestData> subscriber, String X_Auth_User,
                             String X_Auth_Token, int expertId) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        HashMap<String, Integer> params = new HashMap<>();
        params.put("expertId", expertId);
        subscribe(apiService.checkComplainEligibility(headers, params), subscriber);
    }

    public void getCurrentExpertAuth(Subscriber<RequestData<ExpertAuthCurData>> subscriber,
                                     String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.getCurrentExpertAuth(headers), subscriber);
    }

    /**
     * The filters use two different tests: type is dropped when null or "", while status and
     * rewardOrder are dropped only when null, so "" is still sent for them. For example, type "",
     * status "" and rewardOrder null, with page 0 and size 10, give status=, page=0 and size=10.
     * The request goes to listQuestions.
     */
    public void getCircles(Subscriber<RequestData<CircleData>> subscriber, String type, int page, int size,
                           String status, String rewardOrder, String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (status != null) {
            params.put("status", status);
        }
        if (rewardOrder != null) {
            params.put("rewardOrder", rewardOrder);
        }
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.values().removeAll(Collections.singleton(null));

        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }

        subscribe(apiService.listQuestions(params, headers), subscriber);
    }

    /**
     * The body is the json string as given, and a QuestionID comes back.
     */
    public void submitQuestion(Subscriber<RequestData<QuestionID>> subscriber, String X_Auth_User,
                               String X_Auth_Token, String json) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);

        subscribe(apiService.createQuestion(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json), headers),
                subscriber);
    }

    /**
     * id is a String here and is passed after the headers; endService sends the same kind of id to
     * finishKnowledge.
     */
    public void checkCanFinish(Subscriber<RequestData<CanFinishData>> subscriber, String X_Auth_User,
                               String X_Auth_Token, String id) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        subscribe(apiService.canFinishKnowledge(headers, id), subscriber);
    }

    /**
     * The username goes in a one-field JSON body, and the id is passed to finishKnowledge
     * separately.
     */
    public void endService(Subscriber<RequestData<EndServiceData>> subscriber, String X_Auth_User,
                           String X_Auth_Token, String username, String id) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        subscribe(apiService.finishKnowledge(toJsonBody(params), headers, id), subscriber);
    }

    /**
     * Calls createQuestionResponse with the question id; the headers follow the same non-empty
     * user test as getExpertDetail.
     */
    public void grabQuestion(Subscriber<RequestData<QuestionData>> subscriber, int id,
                            String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(X_Auth_User)) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.createQuestionResponse(id, headers), subscriber);
    }

    /**
     * AnswerData becomes the JSON body with its null fields kept, and questionId is passed on
     * separately.
     */
    public void submitAnswer(Subscriber<RequestData> subscriber, int questionId, AnswerData answerData,
                             String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.createAnswer(questionId, objectToJsonBody(answerData), headers), subscriber);
    }

    /**
     * Treats status and rewardOrder the same way as getCircles but takes no type. q is always put,
     * and the removeAll then drops it when it is null.
     */
    public void searchCircles(Subscriber<RequestData<CircleData>> subscriber, String q, String status,
                              String rewardOrder, int page, int size) {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", q);
        if (status != null) {
            params.put("status", status);
        }
        if (rewardOrder != null) {
            params.put("rewardOrder", rewardOrder);
        }
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.values().removeAll(Collections.singleton(null));
        subscribe(apiService.searchQuestions(params), subscriber);
    }

    /**
     * username is the only query value, and the headers are put without a null check.
     */
    public void getUserId(Subscriber<RequestData<GetUserIdData>> subscriber, String X_Auth_User,
                          String X_Auth_Token, String username) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        subscribe(apiService.getUserId(headers, params), subscriber);
    }

    /**
     * The body map goes to ApiService as is rather than through toJsonBody, so its encoding is
     * decided by ApiService and the converter's Gson, not by the null-keeping Gson. questionId is
     * a String here, while acceptAnswer takes an int.
     */
    public void acceptResponse(Subscriber<RequestData<AcceptAnswerData>> subscriber, String questionId, int answerId,
                             Boolean solved, String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        HashMap<String, Boolean> body = new HashMap<>();
        body.put("solved", solved);
        subscribe(apiService.acceptResponse(questionId, answerId, body, headers), subscriber);
    }

    /**
     * Calls createQuestionPayment with the PaymentData object as the whole body and returns
     * OrderData.
     */
    public void createPayment(Subscriber<RequestData<OrderData>> subscriber, PaymentData paymentData,
                              String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.createQuestionPayment(objectToJsonBody(paymentData), headers), subscriber);
    }

    /**
     * Sends no body: only the two ids and the optional headers reach acceptAnswer.
     */
    public void acceptAnswer(Subscriber<RequestData> subscriber, int questionId, int answerId,
                             String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.acceptAnswer(questionId, answerId, headers), subscriber);
    }

    /**
     * Only the id and the optional headers are sent.
     */
    public void deleteQuestion(Subscriber<RequestData> subscriber, int id,
                            String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.deleteQuestion(id, headers), subscriber);
    }

    /**
     * TopSubjectData arrives without a RequestData wrapper.
     */
    public void getTopSubjects(Subscriber<TopSubjectData> subscriber, String X_Auth_User,
                               String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.getTopSubjects(headers), subscriber);
    }

    /**
     * range is fixed to full, and this call uses getMeetingDetail rather than the
     * getMeetingDetailV2 used by getMeetingDetail above.
     */
    public void getFullMeetingDetail(Subscriber<RequestData<MeetingDetailData>> subscriber, int id,
                                     String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("range", "full");
        subscribe(apiService.getMeetingDetail(id, params, headers), subscriber);
    }

    /**
     * type is put even when null, and the headers are put unconditionally. The request goes to
     * listMeetings, not to the listMeetingsQuery used by getMeetings.
     */
    public void getPushLiveList(Subscriber<RequestData<PushLiveListData>> subscriber, String X_Auth_User,
                                String X_Auth_Token, String type) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        subscribe(apiService.listMeetings(headers, params), subscriber);
    }

    /**
     * createMeeting and updateMeeting send the same MeetingDetailData body; updateMeeting also
     * passes the meeting id.
     */
    public void createMeeting(Subscriber<RequestData> subscriber, MeetingDetailData meetingDetailData,
                              String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.createMeeting(objectToJsonBody(meetingDetailData), headers), subscriber);
    }

    public void updateMeeting(Subscriber<RequestData> subscriber, int id, MeetingDetailData meetingDetailData,
                              String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.updateMeeting(id, objectToJsonBody(meetingDetailData), headers), subscriber);
    }

    /**
     * A meeting's comments come back in the same ExpertCommentsData type that getExpertComments
     * uses.
     */
    public void getMeetingComments(Subscriber<RequestData<ExpertCommentsData>> subscriber, int id,
                                int page, int pageSize) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        subscribe(apiService.getMeetingComments(id, params), subscriber);
    }

    /**
     * The headers are added only when both values are non-null, and they come before the body in
     * the inviteExpert call.
     */
    public void inviteExpert(Subscriber<RequestData<InviteCodeData>> subscriber, String json,
                              String X_Auth_User, String X_Auth_Token) {
        HashMap<String, String> headers = new HashMap<>();
        if (X_Auth_User != null && X_Auth_Token != null) {
            headers.put("X-Auth-User", X_Auth_User);
            headers.put("X-Auth-Token", X_Auth_Token);
        }
        subscribe(apiService.inviteExpert(headers, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json)),
                subscriber);
    }

    /**
     * source is the only query value; meetingId and sessionId are passed separately, and the
     * headers are put unconditionally.
     */
    public void startVideoPush(Subscriber<RequestData<NormalData>> subscriber, String X_Auth_User,
                             String X_Auth_Token, int meetingId, int sessionId, String source) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-User", X_Auth_User);
        headers.put("X-Auth-Token", X_Auth_Token);
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        subscribe(apiService.pushVideoStart(headers, meetingId, sessionId, params), subscriber);
    }
}
