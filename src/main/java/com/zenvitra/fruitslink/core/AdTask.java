/*
 * Plain record queued with GameService.addTask; what args holds depends on type.
 */
package com.zenvitra.fruitslink.core;

/**
 * A unit of work for GameService. time is when it may run, in ms; 0 runs it at once.
 */
public class AdTask {
	public int type;
	public Object[] args;
	public long time;
}
