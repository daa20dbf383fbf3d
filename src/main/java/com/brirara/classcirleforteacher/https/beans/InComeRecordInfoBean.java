/*
 * Carries an income record's amounts (paid, bought, withdrawn, withdrawable, frozen and total) as
 * strings with plain getters and setters; nothing here parses or adds them, so whatever fills the
 * bean decides the number format.
 */
package com.brirara.classcirleforteacher.https.beans;

/**
 * 收入记录信息
 */
public class InComeRecordInfoBean {

	// 支出
	String paymoney;
	// 购买
	String buymoney;
	// 提现
	String withdrawmoney;
	// 可提现
	String cachmoney;
	// 冻结
	String lockmoney;
	// 总计
	String totalmoney;
	/**
	 * Returns the stored string as is, which stays null until setPaymoney is called.
	 */
	public String getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}
	public String getBuymoney() {
		return buymoney;
	}
	public void setBuymoney(String buymoney) {
		this.buymoney = buymoney;
	}
	public String getWithdrawmoney() {
		return withdrawmoney;
	}
	public void setWithdrawmoney(String withdrawmoney) {
		this.withdrawmoney = withdrawmoney;
	}
	public String getCachmoney() {
		return cachmoney;
	}
	public void setCachmoney(String cachmoney) {
		this.cachmoney = cachmoney;
	}
	public String getLockmoney() {
		return lockmoney;
	}
	public void setLockmoney(String lockmoney) {
		this.lockmoney = lockmoney;
	}
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	@Override
	public String toString() {
		// Builds debug text naming every field; any unset field prints as null, since string
		// concatenation renders a null reference that way.
		return "InComeRecordInfoBean [paymoney=" + paymoney + ", buymoney=" + buymoney + ", withdrawmoney="
				+ withdrawmoney + ", cachmoney=" + cachmoney + ", lockmoney=" + lockmoney + ", totalmoney="
				+ totalmoney + "]";
	}

}
