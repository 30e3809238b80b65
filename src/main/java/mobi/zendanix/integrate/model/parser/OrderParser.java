/*
 * Builds an OrderInfo from the order creation response, with parse passing straight to parseOrder.
 * It first reads the top-level keys of data. Next the nested params object fills in appId, the
 * amount and the product text. Last, a product object, when present, overrides the product name
 * and description. Only a code of 0 with a data object returns an instance. Every other outcome
 * returns null.
 */
package mobi.zendanix.integrate.model.parser;

import android.text.TextUtils;

import mobi.zendanix.integrate.model.OrderInfo;
import mobi.zendanix.integrate.http.ResponseParser;

import org.json.JSONObject;

public class OrderParser implements ResponseParser {
    @Override
    public Object parse(String content) {
        return parseOrder(content);
    }

    public OrderInfo parseOrder(String content) {
        OrderInfo info = new OrderInfo();
        try {
            JSONObject object = new JSONObject(content);
            int result = object.optInt("code", -1);
            info.setResult(result);
            // The result set just above is lost on this path, since null is returned instead of
            // info.
            if (result != 0)
                return null;
            JSONObject data = object.getJSONObject("data");
            info.setOrderId(data.optString("order_id",""));
            info.setOrderKey(data.optString("order_key",""));
            info.setOrderNumber(data.optString("order_number",""));
            info.setSign(data.optString("sign",""));
            info.setNoSign(data.optString("no_sign",""));
            // When params is an object, optString stores its JSON text here, and the same key is
            // read again below as an object.
            info.setParams(data.optString("params",""));
            info.setTime(data.optString("time",""));
            info.setNotifyUrl(data.optString("notify_url", ""));
            info.setOrderIdString(data.optString("order_id_string", ""));
            JSONObject params = data.optJSONObject("params");
            if (params != null) {
                info.setAppId(params.optString("appId"));
                info.setOrderAmount(params.optInt("orderAmount"));
                info.setProductName(params.optString("productName"));
                info.setProductDesc(params.optString("productDesc"));
                // TextUtils.isEmpty is true for both null and "", so the nested notifyUrl is used
                // only when notify_url gave nothing. For example, notify_url "" with
                // params.notifyUrl "x" yields "x".
                if (TextUtils.isEmpty(info.getNotifyUrl())) {
                    info.setNotifyUrl(params.optString("notifyUrl"));
                }
            }
            // Read after params so the product values win. For example, params.productName "A" and
            // product.name "B" leave "B". A product without a name still replaces the name with
            // "".
            JSONObject product = data.optJSONObject("product");
            if (product != null) {
                info.setProductId(product.optString("id"));
                info.setProductName(product.optString("name"));
                info.setProductAmount(product.optString("amount"));
                info.setProductDesc(product.optString("desc"));
                info.setProductType(product.optString("type"));
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
