/*
 * Bridges the page's JavaScript to the hosting screen: the page sends one JSON string, and
 * callNativeHandler parses it into JsInnerInterfaceBean and branches on its handlerName. The data
 * field is itself a second JSON string, which the share and login branches parse again for their
 * own keys. Each branch acts only when the context is a CommonWebViewActivity, calling its
 * startLocation, share, finish or setReloadUrl.
 */
package com.ixdaza.smartvillage.widget;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixdaza.smartvillage.activity.CommonWebViewActivity;
import com.ixdaza.smartvillage.bean.ShoppingMallGoodBean;
import com.ixdaza.smartvillage.util.JsonTool;
import com.ixdaza.smartvillage.widget.timeselector.TextUtil;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
    /**
     * Host screen; every branch below checks that it is a CommonWebViewActivity before calling
     * into it.
     */
    private Context mContext;
    private WebView webView;
    public JsInterface(Context context, WebView webView) {
        this.mContext = context;
        this.webView = webView;
    }

    /**
     * The annotation exposes this method to page script. A handlerName that matches no branch
     * falls through and nothing happens, e.g. {"handlerName":"closeWebview"} finishes the screen
     * while an unknown name is ignored.
     */
    @JavascriptInterface
    public void callNativeHandler(String strData) {
        JsInnerInterfaceBean response = JsonTool.INSTANCE.parseObject(strData, JsInnerInterfaceBean.class);
        // startLocation needs no data, so any data sent with it is not read.
        if("startLocation".equals(response.getHandlerName())) {
            if((Activity)mContext instanceof CommonWebViewActivity) {
                ((CommonWebViewActivity)mContext).startLocation();
            }
        }else if("shareGoods".equals(response.getHandlerName())) {
            try {
                // Empty data skips sharing entirely, with no feedback to the page.
                if(!TextUtil.isEmpty(response.getData())) {
                    JSONObject jsonObject = new JSONObject(response.getData());
                    String title = "";
                    String price = "";
                    String goodsImageUrl = "";
                    String description = "";
                    String command = "";
                    // Every key is optional and a missing one stays an empty string, e.g. data
                    // {"title":"Tea"} shares a bean with that title and empty price, image url and
                    // command.
                    if(jsonObject.has("title")) {
                        title = jsonObject.getString("title");
                    }
                    if(jsonObject.has("description")) {
                        description = jsonObject.getString("description");
                    }
                    if(jsonObject.has("sharePrice")) {
                        price = jsonObject.getString("sharePrice");
                    }
                    if(jsonObject.has("goodsImageUrl")) {
                        goodsImageUrl = jsonObject.getString("goodsImageUrl");
                    }
                    if(jsonObject.has("yllCommand")) {
                        command = jsonObject.getString("yllCommand");
                    }
                    // sharePrice is stored as the price and goodsImageUrl as the url.
                    ShoppingMallGoodBean shoppingMallGoodBean = new ShoppingMallGoodBean();
                    shoppingMallGoodBean.setPrice(price);
                    shoppingMallGoodBean.setUrl(goodsImageUrl);
                    shoppingMallGoodBean.setTitle(title);
                    shoppingMallGoodBean.setCommand(command);
                    if((Activity)mContext instanceof CommonWebViewActivity) {
                        ((CommonWebViewActivity)mContext).share(shoppingMallGoodBean);
                    }
                }
            } catch (JSONException e) {
                // Data that is not valid JSON only logs the trace, so nothing is shared.
                e.printStackTrace();
            }
        }else if("closeWebview".equals(response.getHandlerName())) {
            if((Activity)mContext instanceof CommonWebViewActivity) {
                ((CommonWebViewActivity)mContext).finish();
            }
        }else if("appLogin".equals(response.getHandlerName())){
            if((Activity)mContext instanceof CommonWebViewActivity) {
                try {
                    // With empty data setReloadUrl is not called; with data lacking a url key it
                    // is called with an empty string.
                    if(!TextUtil.isEmpty(response.getData())) {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        String url = "";
                        if(jsonObject.has("url")) {
                            url = jsonObject.getString("url");
                        }
                        ((CommonWebViewActivity)mContext).setReloadUrl(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Message shape parsed from the page's string; data holds the nested JSON that each handler
     * reads.
     */
    private class JsInnerInterfaceBean implements Serializable {
        private String handlerName;
        private String data;
        private String callbackId;

        public String getHandlerName() {
            return handlerName;
        }

        public void setHandlerName(String handlerName) {
            this.handlerName = handlerName;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public void setCallbackId(String callbackId) {
            this.callbackId = callbackId;
        }
    }
}
