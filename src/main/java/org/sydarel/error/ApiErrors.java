/*
 * Turns a Retrofit HttpException into the app's RequestData error form and recognizes an HTTP 401
 * response.
 */
package org.sydarel.error;

import org.sydarel.mvp.model.data.RequestData;

import retrofit2.HttpException;

public class ApiErrors {

    /**
     * The argument must be an HttpException; the cast throws ClassCastException for any other
     * Throwable.
     */
    public static RequestData buildErrorData(Throwable e) {
        RequestData data = new RequestData<>();
        HttpException httpException = (HttpException) e;
        data.status = new RequestData.StatusBean<>();
        data.status.code = httpException.code();
        data.status.message = httpException.message();
        return data;
    }

    public static boolean isUnauthorized(Throwable e) {
        return e instanceof HttpException && ((HttpException)e).code() == 401;
    }

}
