/*
 * Serializable holder for a created order, filled by OrderParser from the data part of the order
 * response. OrderParser returns an instance only when code is 0, so its output never carries any
 * other result. Strings read with a default of "" come back empty rather than null. appId,
 * orderAmount and the product fields stay null or 0 when their nested objects are absent. Every
 * field is a String or an int, so the whole object goes through Java serialization as is.
 */
package mobi.zendanix.integrate.model;

import java.io.Serializable;

public class OrderInfo implements Serializable{
    /**
     * Set from code, with -1 when missing. OrderParser discards the object whenever this is not 0.
     */
    private int result;
    private String msg;
    private String orderId;
    private String orderKey;
    /**
     * OrderParser never sets totalFee, so after parsing it is 0.
     */
    private int totalFee;
    private String orderNumber;
    private String sign;
    /**
     * Holds the "params" value as text. If the server sends an object there, optString stores its
     * JSON text. OrderParser also reads the same key as an object to get appId and the order
     * amount.
     */
    private String params;
    private String time;
    private String orderIdString;
    private String noSign;
    /**
     * Comes from notify_url, or from params.notifyUrl when notify_url is missing or empty.
     */
    private String notifyUrl;
    private String appId;
    /**
     * Read from params.orderAmount with optInt, so it is 0 when absent. It is separate from
     * totalFee and from the string productAmount.
     */
    private int orderAmount;
    /**
     * If the response has a product object, its name replaces the one taken from params.
     * productDesc follows the same rule.
     */
    private String productName;
    private String productDesc;
    private String productId;
    /**
     * Kept as the raw string from product.amount, unlike orderAmount, which is an int.
     */
    private String productAmount;
    private String productType;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderIdString() {
        return orderIdString;
    }

    public void setOrderIdString(String orderIdString) {
        this.orderIdString = orderIdString;
    }

    public String getNoSign() {
        return noSign;
    }

    public void setNoSign(String noSign) {
        this.noSign = noSign;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
