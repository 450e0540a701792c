/*
 * Wraps the account REST calls: register a client, drop one, and look one up by mobile number or
 * user id. Register and drop send a request body map, while the lookups put their parameter in the
 * URL; all four go through parseDataToSender, which signs the URL, builds an Authorization value
 * and sends through UcsHttpSender. The raw response string comes back on an inner listener, Gson
 * parses it into UcsResultModel, respCode 0 becomes success and any other code is translated
 * through UcsErrorMap. A null listener, an unparseable response or one without resp produces no
 * callback at all.
 */
package com.ixdaza.smartvillage.yzx.accountmanager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixdaza.smartvillage.MainApplication;
import com.ixdaza.smartvillage.yzx.accountmanager.model.TUcsUserInfoModel;
import com.ixdaza.smartvillage.yzx.accountmanager.model.UcsResultModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 账号管理
 */
public class TUcsUserManager {
    //账户信息（这里需要自己修改）
    private final String accountSid = "YOUR_ACCOUNT_SID";
    private final String authToken = "YOUR_AUTH_TOKEN";
    private final String appId = "YOUR_APP_ID";
    //请求类型
    private final String REGISTER_CLIENT = "/Clients";
    private final String GET_CLIENT_BY_USERID = "/ClientsByUserId";
    private final String GET_CLIENT_BY_MOBILE = "/ClientsByMobile";
    private final String DROP_CLIENT = "/dropClient";


    /** Scheme and host of the REST API; the setting "ucs_host" of server_path.sp takes its place. */
    private String          hostUrl    = Constants.HTTP_PREFIX + "api.ucpaas.com";

    private Gson gson = new Gson();

    /**
     * Gives a 14-digit year-to-second timestamp; one formatted value feeds both the URL signature
     * and the Authorization value, so they always agree.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    private UcsHttpSender                   httpSender = new UcsHttpSender();
    private UcsErrorMap                     errorMap = new UcsErrorMap();

    public TUcsUserManager() {}

    /**
     *注册client
     * @param option
     */
    public void registerClient( TUcsUserOption option ,
                                final IUcsUserListener<TUcsUserInfoModel>listener) {
        // The app id always comes from this manager; option must be non-null or this line throws
        // NullPointerException.
        option.setAppId(appId);
        parseDataToSender(REGISTER_CLIENT, option,null, new IUcsUserListener<String>() {
            @Override
            public void success(String s) {
                UcsResultModel result  = gson.fromJson(s, UcsResultModel.class);
                // An empty response makes Gson return null, so it is silently dropped like a
                // missing resp.
                if(listener!=null&&result!=null&&result.getResp()!=null) {
                    long code = result.getResp().getRespCode();
                    if( code==0) {
                        listener.success(result.getResp().getClient());
                    }else {
                        String errorMsg = errorMap.getErrorMsg(code);
                        // Codes UcsErrorMap does not know get an empty message instead of null.
                        errorMsg = errorMsg==null?"":errorMsg;
                        listener.failure(code, errorMsg);
                    }
                }
            }

            // Transport failures pass through unchanged, including code -1 from an exception in
            // parseDataToSender.
            @Override
            public void failure(long code, String error) {
                if(listener!=null) {
                    listener.failure(code, error);
                }
            }
        });
    }

    /**
     * 删除指定用户
     * @param userId 用户id
     * @param listener 删除用户回调
     */
    public void dropClient(String userId, final IUcsUserListener<Boolean>listener) {
        // Drop sends only app id and user id in a body, not as query parameters.
        TUcsUserOption client = new TUcsUserOption();
        client.setAppId(appId);
        client.setUserId(userId);
        parseDataToSender(DROP_CLIENT, client, null,new IUcsUserListener<String>() {
            @Override
            public void success(String s) {
                UcsResultModel result  = gson.fromJson(s, UcsResultModel.class);
                if(listener!=null&&result!=null&&result.getResp()!=null) {

                    long code = result.getResp().getRespCode();

                    if(code==0) {
                        // code is 0 on this branch, so success always receives true.
                        listener.success(code==0);
                    }else {
                        String errorMsg = errorMap.getErrorMsg(code);
                        errorMsg = errorMsg==null?"":errorMsg;
                        listener.failure(code, errorMsg);
                    }
                }
            }

            @Override
            public void failure(long code,String error) {
                if(listener!=null) {
                    listener.failure(code, error);
                }
            }
        });
    }

    /**
     * 通过手机号获取指定用户
     * @param number 手机号码
     * @param listener 用户回调（返回用户信息）
     */
    public void getClientByMobile(String number,
                                  final IUcsUserListener<TUcsUserInfoModel>listener) {

        // option stays null in the call below, so this fragment is appended to the URL after the
        // signature and appId.
        String option = "mobile="+number;
        parseDataToSender(GET_CLIENT_BY_MOBILE,null,option, new IUcsUserListener<String>() {
            @Override
            public void success(String s) {
                UcsResultModel result  = gson.fromJson(s, UcsResultModel.class);
                if(listener!=null&&result!=null&&result.getResp()!=null) {

                    long code = result.getResp().getRespCode();

                    if(code==0) {
                        listener.success(result.getResp().getClient());
                    }else {
                        String errorMsg = errorMap.getErrorMsg(code);
                        errorMsg = errorMsg==null?"":errorMsg;
                        listener.failure(code, errorMsg);
                    }
                }
            }

            @Override
            public void failure(long code, String error) {
                if(listener!=null) {
                    listener.failure(code, error);
                }
            }
        });


    }

    /**
     * 通过用户id获取用户对象
     * @param userId 用户id
     * @param listener 用户回调（返回用户信息）
     */
    public void getClientByUserId(String userId,
                                  final IUcsUserListener<TUcsUserInfoModel>listener) {

        // Passed as the URL tail, e.g. user id 42 gives a query ending in &userId=42.
        String option = "userId="+userId;
        parseDataToSender(GET_CLIENT_BY_USERID,null,option, new IUcsUserListener<String>() {
            @Override
            public void success(String s) {
                UcsResultModel result  = gson.fromJson(s, UcsResultModel.class);
                if(listener!=null&&result!=null&&result.getResp()!=null) {

                    long code = result.getResp().getRespCode();

                    if(code==0) {
                        listener.success(result.getResp().getClient());
                    }else {
                        String errorMsg = errorMap.getErrorMsg(code);
                        errorMsg = errorMsg==null?"":errorMsg;
                        listener.failure(code, errorMsg);
                    }
                }
            }

            @Override
            public void failure(long code, String error) {
                if(listener!=null) {
                    listener.failure(code, error);
                }
            }
        });
    }


    /**
     * Builds the signed URL, chooses between a body and query parameters, and hands everything to
     * httpSender with the caller's listener.
     */
    private void parseDataToSender(String requestType, Object option, String params, IUcsUserListener<String> listener) {

        try {
            String timeStamp = sdf.format(new Date());
            // The host is read on every call, so a changed ucs_host applies to the next request;
            // MainApplication.appContext must be set before any call.
            String host = MainApplication.appContext.getSharedPreferences("server_path.sp", Context.MODE_PRIVATE).getString("ucs_host", hostUrl);
            String urlS = getClientRequestUrl(host,requestType,accountSid,authToken,timeStamp);
            Map<String, Object> body = null;
            // A non-null option is wrapped under the key client as the body; a null option means
            // params belong in the URL and the body stays null.
            if(option!=null){
                body = new HashMap<>();
                body.put(Constants.CLIENT, option);
            }else {
                // Example: a URL ending ?sig=<digest> becomes
                // ...?sig=<digest>&appId=<appId>&mobile=<number>.
                urlS = String.format(Locale.CHINA, "%s&appId=%s&%s", urlS, appId, params);
            }

            // Must use the same timeStamp as the signature so both parts of the request match.
            String authorization = EncryptUtil.base64Encoder(accountSid + Constants.SEPARATOR + timeStamp);
            httpSender.net(urlS, authorization, body, listener);
        } catch (Exception e) {
            Log.e("注册client失败", e + "");
            if(listener!=null){
                listener.failure(-1,e.getMessage());
            }
        }

    }

    /**
     * 获取完整Url
     *
     * @param hostUrl
     * @return String
     * @throws Exception
     */
    private String getClientRequestUrl(String hostUrl, String requestType,
                                       String accountSid, String authToken, String timeStamp)
            throws Exception {

        String sigParameter = "";

        // The digest covers account id, token and timestamp in this order; changing the order
        // changes sig.
        String signature = accountSid + authToken + timeStamp;
        sigParameter = EncryptUtil.md5Digest(signature);

        String receive = "";

        // For register this yields host/2015-06-30/Accounts/<accountSid>/Clients?sig=<digest>.
        receive = hostUrl
                + "/" + Constants.VERSION2015
                + "/" + Constants.RESTAPI + "/"
                + accountSid
                + requestType + "?"
                +Constants.SIG+"="
                + sigParameter;

        return receive;
    }
}
