/*
 * Read-only carrier for an update check; with no setters, its fields stay null unless they are
 * filled reflectively by field name.
 */
package com.solveza.kkb.util.version;

/**
 * 版本信息（字段名即JSON的键）
 */
public class VersionEntity {

	// 版本号
	private String version;
	// 更新说明，逗号分隔
	private String remark;
	// 安装包地址
	private String fileurl;

	public String getVersion() {
		return version;
	}

	public String getRemark() {
		return remark;
	}

	public String getFileurl() {
		return fileurl;
	}
}
