/*
 * Mutable payment request passed to GameMethodInterface.pay, with two ints, six strings and one
 * JSON object; unset ints read 0 and unset references read null.
 */
package mobi.zendanix.integrate.game;

import org.json.JSONObject;

/**
 * 游戏支付信息
 */
public class PayInfo {
	/**
	 * Whole number with no unit or range enforced here; 0 when never set.
	 */
	private int totalFee;
	private String cpOrderId;
	private String gameServerId;
	/**
	 * An int like totalFee; no range is checked, so 0 or negative values pass through.
	 */
	private int ratio;
	private String coinName;
	private String appId;
	private String productId;
	private String productName;
	/**
	 * Stored by reference, so later changes the caller makes to the same JSONObject are visible
	 * through getExt.
	 */
	private JSONObject ext;

	public int getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getCoinName() {
		return coinName;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public JSONObject getExt() {
		return ext;
	}

	public void setExt(JSONObject ext) {
		this.ext = ext;
	}
}
