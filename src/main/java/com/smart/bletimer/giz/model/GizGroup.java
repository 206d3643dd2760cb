/*
 * Plain bean holding one group's nine string attributes, with a getter and setter for each and a
 * toString that lists them all.
 */
package com.smart.bletimer.giz.model;

public class GizGroup {

    /**
     * Every field starts null and changes only through its setter.
     */
    private String remark;
    private String multicast_id;
    /**
     * Timestamps are kept as raw strings; nothing here parses or compares them.
     */
    private String created_at;
    private String updated_at;
    private String gw_did;
    private String group_name;
    private String product_key;
    private String verbose_name;
    /**
     * Held as a String like the rest, not as a number.
     */
    private String id;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMulticast_id() {
        return multicast_id;
    }

    public void setMulticast_id(String multicast_id) {
        this.multicast_id = multicast_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getGw_did() {
        return gw_did;
    }

    public void setGw_did(String gw_did) {
        this.gw_did = gw_did;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getVerbose_name() {
        return verbose_name;
    }

    public void setVerbose_name(String verbose_name) {
        this.verbose_name = verbose_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Lists the fields in declaration order. gw_did is the only value printed without quotes, so a
     * null there shows as gw_did=null while the others show remark='null'.
     */
    @Override
    public String toString() {
        return "GizGroup{" +
                "remark='" + remark + '\'' +
                ", multicast_id='" + multicast_id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", gw_did=" + gw_did +
                ", group_name='" + group_name + '\'' +
                ", product_key='" + product_key + '\'' +
                ", verbose_name='" + verbose_name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
