/*
 * Wraps the invite code list; getList returns null if the response has no list key.
 */
package com.brirara.classcirleforteacher.entity;

import java.util.List;

/**
 * 邀请码列表（/User/SendInvitationCode）。
 */
public class InviteCodeDataEntity {
	private List<InviteCodeInfoDataEntity> list;

	public List<InviteCodeInfoDataEntity> getList() {
		return list;
	}
}
