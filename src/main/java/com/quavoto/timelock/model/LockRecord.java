/*
 * Plain holder for one timelock row, filled field by field by LockDatabase.queryRecord. Callers
 * compare the end time with System.currentTimeMillis, treating -1 as no end time, and use the
 * interval as an index into the app_use_time and app_lock_time arrays.
 */
package com.quavoto.timelock.model;

public class LockRecord {
	private int id;
	private long lockEndTime;
	private String lockCycle;
	private int lockInterval;
	private String lockIntervals;
	private String lockPwd;

	public long getLockEndTime() {
		return lockEndTime;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setLockEndTime(long lockEndTime) {
		this.lockEndTime = lockEndTime;
	}
	
	public void setLockPwd(String lockPwd) {
		this.lockPwd = lockPwd;
	}
	
	public int getLockInterval() {
		return lockInterval;
	}

	public void setLockInterval(int lockInterval) {
		this.lockInterval = lockInterval;
	}
	
	public void setLockCycle(String lockCycle) {
		this.lockCycle = lockCycle;
	}
	

	public String getLockCycle() {
		return lockCycle;
	}

	public void setLockIntervals(String lockIntervals) {
		this.lockIntervals = lockIntervals;
	}

	public String getLockIntervals() {
		return lockIntervals;
	}

}
