/*
 * Serializable account record for a web user: IDs, login name, origin code, timestamps, status
 * code, mobile number, linked patient ID and password hash, all as strings. Each accessor stores
 * or returns its field without conversion or validation. The class holds two independent name
 * fields, _username and username, each with its own getter and setter. toString lists every field
 * except password.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

public class User implements Serializable {
	
	private String 	webUserId;				//用户ID
	private String 	_username;				//登录账号
	private String 	userOriginCode;			//来源
	private String 	logonTime;				//登录时间
	private String 	updateDate;				//更新日期
	private String 	registerTime;			//注册日期
	private String 	activateCode;			//激活码
	private String 	createEhr;
	private String 	updateUserId;			//更新者
	private String 	patientId;				//唯一ID
	private String 	lastLogonTime;
	private String 	username;				//用户名
	private String 	userStatusCode;
	private String 	telMobile;				//移动电话
	private String 	createDate;				//创建日期
	private String 	createUserId;			//创建者
	private String  password;				//登录密码的 md5（小写）
	
	public String getWebUserId() {
		return webUserId;
	}
	public void setWebUserId(String webUserId) {
		this.webUserId = webUserId;
	}
	public String get_username() {
		return _username;
	}
	/**
	 * Despite its parameter name, this assigns only the _username field. this.username is left
	 * unchanged, so getUsername() still returns whatever setUsername last stored.
	 */
	public void set_username(String username) {
		this._username = username;
	}
	public String getUserOriginCode() {
		return userOriginCode;
	}
	public void setUserOriginCode(String userOriginCode) {
		this.userOriginCode = userOriginCode;
	}
	public String getLogonTime() {
		return logonTime;
	}
	public void setLogonTime(String logonTime) {
		this.logonTime = logonTime;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}
	public String getActivateCode() {
		return activateCode;
	}
	public void setActivateCode(String activateCode) {
		this.activateCode = activateCode;
	}
	public String getCreateEhr() {
		return createEhr;
	}
	public void setCreateEhr(String createEhr) {
		this.createEhr = createEhr;
	}
	public String getUpdateUserId() {
		return updateUserId;
	}
	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getLastLogonTime() {
		return lastLogonTime;
	}
	public void setLastLogonTime(String lastLogonTime) {
		this.lastLogonTime = lastLogonTime;
	}
	public String getUsername() {
		return username;
	}
	/**
	 * Writes only the username field. get_username() keeps returning the previous _username value.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserStatusCode() {
		return userStatusCode;
	}
	public void setUserStatusCode(String userStatusCode) {
		this.userStatusCode = userStatusCode;
	}
	public String getTelMobile() {
		return telMobile;
	}
	public void setTelMobile(String telMobile) {
		this.telMobile = telMobile;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	/**
	 * Returns whatever string was last set. Nothing in this class hashes or checks the value, so
	 * the lowercase md5 form noted on the field depends entirely on the caller of setPassword.
	 */
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Prints every field in declaration order except password, so logging a User never writes the
	 * stored hash. Fields that were never set appear as null.
	 */
	@Override
	public String toString() {
		return "User{" +
				"webUserId='" + webUserId + '\'' +
				", _username='" + _username + '\'' +
				", userOriginCode='" + userOriginCode + '\'' +
				", logonTime='" + logonTime + '\'' +
				", updateDate='" + updateDate + '\'' +
				", registerTime='" + registerTime + '\'' +
				", activateCode='" + activateCode + '\'' +
				", createEhr='" + createEhr + '\'' +
				", updateUserId='" + updateUserId + '\'' +
				", patientId='" + patientId + '\'' +
				", lastLogonTime='" + lastLogonTime + '\'' +
				", username='" + username + '\'' +
				", userStatusCode='" + userStatusCode + '\'' +
				", telMobile='" + telMobile + '\'' +
				", createDate='" + createDate + '\'' +
				", createUserId='" + createUserId + '\'' +
				'}';
	}
}
