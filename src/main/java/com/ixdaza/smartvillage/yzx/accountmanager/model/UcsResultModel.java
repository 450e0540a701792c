/*
 * Getters only, so the fields are set by reflective parsing: a missing resp or client stays null,
 * and a missing respCode stays 0.
 */
package com.ixdaza.smartvillage.yzx.accountmanager.model;

/**
 * The video-call cloud's answer: {"resp": {"respCode": 0, "client": {...}}}.
 */
public class UcsResultModel {
    private Resp resp;

    public Resp getResp() {
        return resp;
    }

    public static class Resp {
        private long respCode;
        private TUcsUserInfoModel client;

        public long getRespCode() {
            return respCode;
        }

        public TUcsUserInfoModel getClient() {
            return client;
        }
    }
}
