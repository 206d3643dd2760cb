package com.smart.bletimer.giz.model;

/**
 * One entry of the bound-device list: mac as hex text, remark Base64.
 */
public class GizDevice {

    private String mac;
    private String did;
    private String dev_alias;
    private String product_key;
    private String remark;

    public String getMac() {
        return mac;
    }

    public String getDid() {
        return did;
    }

    public String getDev_alias() {
        return dev_alias;
    }

    public String getProduct_key() {
        return product_key;
    }

    public String getRemark() {
        return remark;
    }
}
