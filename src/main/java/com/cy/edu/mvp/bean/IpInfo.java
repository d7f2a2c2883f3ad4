package com.cy.edu.mvp.bean;

/**
 * Address lookup answer: the caller's address as the server sees it. The request answers this bean
 * itself, not a ServerDataRes around it.
 */
public class IpInfo {
    /**
     * code is not read here. The registration screen only checks whether data is present.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * ip is the only field, and a null data means no address was found.
     */
    public static class DataBean {
        private String ip;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
