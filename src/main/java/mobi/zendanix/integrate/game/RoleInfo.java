/*
 * Mutable role description handed to GameMethodInterface.saveRoleInfo: eleven string fields and
 * two longs, with toString printing all thirteen in declaration order.
 */
package mobi.zendanix.integrate.game;

/**
 * 游戏角色信息。roleType取Constants.ROLE_TYPE_*；openId为空时使用当前登录的open id
 */
public class RoleInfo {
	private String roleType;
	private String roleId;
	private String roleName;
	/**
	 * level and vip are strings, so numeric values must be turned into text by the caller.
	 */
	private String level;
	private String vip;
	private String areaId;
	private String area;
	/**
	 * Long with no unit fixed by this class; 0 when never set, like totalCoin.
	 */
	private long roleCreateTime;
	private long totalCoin;
	private String sociaty;
	private String castleRank;
	/**
	 * Returned as stored; the fallback to the logged-in open id is not done in this class.
	 */
	private String openId;
	/**
	 * Free text, not parsed here.
	 */
	private String extInfo;

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public long getTotalCoin() {
		return totalCoin;
	}

	public void setTotalCoin(long totalCoin) {
		this.totalCoin = totalCoin;
	}

	public String getSociaty() {
		return sociaty;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	public String getCastleRank() {
		return castleRank;
	}

	public void setCastleRank(String castleRank) {
		this.castleRank = castleRank;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes and longs are not, and a null string prints as
		// 'null'; e.g. roleId "42" with everything else unset gives RoleInfo{roleType='null',
		// roleId='42', ..., roleCreateTime=0, totalCoin=0, ...}.
		return "RoleInfo{" +
				"roleType='" + roleType + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", level='" + level + '\'' +
				", vip='" + vip + '\'' +
				", areaId='" + areaId + '\'' +
				", area='" + area + '\'' +
				", roleCreateTime=" + roleCreateTime +
				", totalCoin=" + totalCoin +
				", sociaty='" + sociaty + '\'' +
				", castleRank='" + castleRank + '\'' +
				", openId='" + openId + '\'' +
				", extInfo='" + extInfo + '\'' +
				'}';
	}
}
