/*
 * Turns an upstream Observable of raw ResponseBody into an Observable of a typed result by
 * decoding the server's JSON envelope and mapping failures to short user-facing texts. call
 * subscribes to the upstream on a new thread and delivers on the Android main thread. The success
 * action reads the body, checks head.status, and either deserializes the envelope into mType or
 * emits an error; the error action rewrites transport failure messages. The inner subscription is
 * added to the outer subscriber, so unsubscribing downstream also unsubscribes the request.
 */
package com.ixdaza.smartvillage.sunhttp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdaza.smartvillage.util.LoggerUtil;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StarObservable<T> implements Observable.OnSubscribe<T> {

    /**
     * T is erased at runtime, so the target type must be passed in. It goes straight to
     * Gson.fromJson with the whole content, so it must describe the top-level object, head
     * included.
     */
    Type mType = null; //防止泛型擦除
    Observable<ResponseBody> observable;
    /**
     * Logs from this class appear under YeZhuAppClient's simple name rather than this class's own.
     */
    private String TAG = YeZhuAppClient.class.getSimpleName();

    public StarObservable(Observable<ResponseBody> observable,Type type){
        this.observable=observable;
        this.mType=type;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {

        // Only next and error actions are passed, so completion of the upstream is not forwarded,
        // and this class never calls onCompleted.
        subscriber.add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        try {
                            // ResponseBody.string() consumes the body, so it is read once here and
                            // kept in content.
                            String content = responseBody.string();

                            // An empty body ends the action without sending either onNext or
                            // onError to the subscriber.
                            if (TextUtils.isEmpty(content)) {
                                return ;
                            }
                            JsonParser jsonParser = new JsonParser();
                            JsonObject jo = jsonParser.parse(content).getAsJsonObject();

                            JsonObject header = jo.getAsJsonObject("head");
                            LoggerUtil.INSTANCE.e(TAG, "mType：" + mType + "\n"+"StarObservable：" + jo.toString());

                            // The response must have a top-level sign member; without it, get
                            // returns null and the exception lands in the catch block, as a
                            // missing head object does at the has() calls below.
                            String sign = jo.get("sign").getAsString();

                            String msg = "";
                            String state = "";
                            if (header.has("status")) {
                                state = header.get("status").getAsString();
                            }

                            // A missing status leaves state as the empty string, which falls
                            // through to the generic error branch.
                            if (state.equals("0")) { //成功的时候

                            Gson gson = new GsonBuilder().serializeNulls().create();
                                T t = gson.fromJson(content, mType);
                                subscriber.onNext(t);
                            } else if (state.equals("100")) {
                                if (header.has("errorMessage")) {
                                    msg = header.get("errorMessage").getAsString();
                                }
                                // The error carries the code "100" rather than the server's
                                // errorMessage, so subscribers can recognise this status by that
                                // text.
                                subscriber.onError(new HttpThrowable("100"));
                            } else { //其他异常状态
                                msg=header.has("errorMessage")?header.get("errorMessage").getAsString():"";
                                // For example, a 41-character errorMessage is replaced by the
                                // generic load-failure text, while one of 40 characters or fewer
                                // is passed on as is.
                                if (TextUtils.isEmpty(msg)){
                                    msg="数据异常,请稍后重试";
                                }else if (msg.length() > 40){
                                    msg="数据加载失败,请稍后重试";
                                }
                                subscriber.onError(new HttpThrowable(msg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures and type mismatches arrive here and are passed on as
                            // a plain Throwable that keeps only the exception's message.
                            subscriber.onError(new Throwable(e.getMessage()));
                        }
                    }
                }, new Action1<Throwable>()

                {
                    @Override
                    public void call(Throwable throwable) {

                        LoggerUtil.INSTANCE.e(TAG,"throwable："+throwable.getMessage());

                        String errorMessage="数据异常,请稍后重试";
                        if (throwable != null && throwable.getMessage() != null) {
                            errorMessage=throwable.getMessage();
                            // The checks run in order, so a long message containing "timeout" gets
                            // the timeout text and never reaches the length test. A message such
                            // as "HTTP 500 Internal Server Error" matches the HTTP prefix and
                            // becomes the service-error text.
                            if (throwable.getMessage().contains("Unable to resolve host")) {
                                errorMessage = "网络已断开,请稍后重试";
                            } else if (throwable.getMessage().contains("timeout")) {
                                errorMessage = "请求超时,请稍后重试";
                            } else if (throwable.getMessage().startsWith("HTTP") || throwable.getMessage().startsWith("Failed to connect")) {
                                errorMessage = "服务异常,请稍后重试";
                            }else if (throwable.getMessage().length() > 30){
                                errorMessage="数据加载失败,请稍后重试";
                            }
                        }
                        subscriber.onError(new Throwable(errorMessage));
                    }
                }));
    }


    private void doSecurityError(Subscriber<? super T> subscriber) {
        subscriber.onError(new Throwable("security error"));
    }

    // 不含 security_code 时视为通过，否则要求其值为 "1"
    private boolean isSecretSuc(String result) {

        // This is a plain substring test, so the key appearing anywhere, even nested or inside a
        // value, triggers parsing. Only a top-level security_code is read, so a nested one yields
        // "" and the result is false.
        if (!result.contains("security_code")) {
            return true;
        }
        boolean verify = false;
        try {
            // optString turns a numeric 1 into "1" as well, so both a string value and a number
            // value pass.
            verify = new JSONObject(result).optString("security_code", "").equals("1");
        } catch (Exception e) {
            // Text that cannot be parsed leaves verify false, so it fails the check.
            e.printStackTrace();
        }

        return verify;

    }
}
