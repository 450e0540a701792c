/*
 * Typed wrapper for replies whose payload is a single string, leaving each caller to interpret it,
 * for example by comparing with "true".
 */
package com.ixdaza.smartvillage.bean;

/**
 * Generic reply whose body.data is one text: "true"/"false" for an action, or a value such as a URL.
 */
public class CommonBean extends BaseBean {
    private CommonBodyBean body;

    public CommonBodyBean getBody() {
        return body;
    }

    public static class CommonBodyBean {
        private String data;

        public String getData() {
            return data;
        }
    }
}
