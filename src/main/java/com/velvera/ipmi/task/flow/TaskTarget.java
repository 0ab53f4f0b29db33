/*
 * Mutable per-device record: IP set at construction, MAC and task ID filled in later, and a remove
 * count and alive timestamp that both start at zero.
 */
package com.velvera.ipmi.task.flow;

public class TaskTarget
{
	public String ip;
	public String mac;
	public String taskID;
	public int removeCount;
	public long aliveTimestamp;
	
	public TaskTarget(String ip)
	{
		this.ip = ip;
		removeCount = 0;
		aliveTimestamp = 0;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
}
