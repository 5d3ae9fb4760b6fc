/*
 * A serializable holder with one field, the viewing password, read and written through plain
 * accessors.
 */
package com.galmetra.android.defaults.live.domain;

import java.io.Serializable;

/**
 * 直播活动信息
 */
public class VHallActivityInfo implements Serializable {

	private String password;//观看密码

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
