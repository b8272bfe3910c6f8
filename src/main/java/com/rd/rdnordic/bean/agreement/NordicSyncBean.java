/*
 * Carries a sync status code and a progress value supplied by the caller. Nothing is parsed or
 * checked, so any int is accepted for either.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 同步状态
 */
public class NordicSyncBean extends NordicBean {

	/** 同步中 **/
	public static final int STATUS_SYNCING = 1;
	/** 同步成功 **/
	public static final int STATUS_SYNC_SUCCESS = 2;
	/** 同步失败 **/
	public static final int STATUS_SYNC_FAIL = -1;

	/** 当前同步的状态 **/
	private int status;
	/** 进度值 **/
	private int progress;

	/**
	 * Stores the values as given; STATUS_SYNCING, STATUS_SYNC_SUCCESS and STATUS_SYNC_FAIL are the
	 * codes listed in the status getter's comment.
	 */
	public NordicSyncBean(int status, int progress) {
		super(NordicBeanEnum.Sync);
		this.status = status;
		this.progress = progress;
	}

	/** 同步进度值 **/
	public int getProgress() {
		return progress;
	}

	/** 状态 1 同步中 2 同步成功 -1 同步失败 **/
	public int getStatus() {
		return status;
	}

	/** 进度值 **/
	public void setProgress(int progress) {
		this.progress = progress;
	}

	/** 状态 **/
	public void setStatus(int status) {
		this.status = status;
	}
}
