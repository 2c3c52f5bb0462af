/*
 * Holds one update description shared through a lazily created instance. OttUpdate fills it first
 * from saved preferences and then from the server's "latest" JSON object, and its getters read the
 * version name, package URL, notes, force flag and hash back from here. Every field starts empty
 * or zero, so a getter returns null only if a setter was given null.
 */
package com.ralveria.cloudgameclient.module.event.update.ott;

public class OttInfo {

	private static OttInfo mInstance = null;
	private String TAG="xlh*OttInfo";
	public OttInfo(){};
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards. The public
	 * constructor can still make separate copies, which this method never returns.
	 */
	public static OttInfo getInstance(){
		if(null==mInstance){
			mInstance=new OttInfo();
		}
		return mInstance;
	}
	
	/** 应用客户端版本名字*/
	private String versionName="";
	
	/**软件系列*/
	private String apkSeries = "";
	
	/** 应用客户端版本下载地址*/
	private String apkPath="";
	
	/** 应用客户端版本号：*/
	private int versionCode=0;  
	
	/**强制更新类型 1.强制更新 0.常规更新*/
	private int updateType = 0;
	
	/**更新说明*/
	private String apkNewContent="";
	
	/** hash校验码*/
	private String fileHash="";
	
	/**
	 * Filled from the server's "date" field as trimmed text. It is not restored from preferences,
	 * so after a restart it stays empty until the next successful check.
	 */
	private String updateDate="";
	
	/** 应用更新包的大小*/
	private String apkSize="";

	/** mac 地址*/
	private String macaddress="00:00:00:00:00:00";
	
	/**开机升级接口标识*/
	private String bootUpgrade="";

	public String getApkSeries() {
		return apkSeries;
	}

	public void setApkSeries(String series) {
		apkSeries = series;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getUpdateType() {
		return updateType;
	}

	/**
	 * A value of 1 makes OttUpdate treat the release as forced. Any other value, including the
	 * default 0, counts as a normal update.
	 */
	public void setUpdateType(int updatetype) {
		this.updateType = updatetype;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String date) {
		this.updateDate = date;
	}

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String hash) {
		this.fileHash = hash;
	}

	public String getApkNewContent() {
		return apkNewContent;
	}

	public void setApkNewContent(String apknewContent) {
		this.apkNewContent = apknewContent;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkpath) {
		this.apkPath = apkpath;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String size) {
		this.apkSize = size;
	}

	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}
	
	public String getBootUpgrade(){
		return this.bootUpgrade;
	}

	public void setBootUpgrade(String bootUpgrade) {
		this.bootUpgrade = bootUpgrade;
	}

}
