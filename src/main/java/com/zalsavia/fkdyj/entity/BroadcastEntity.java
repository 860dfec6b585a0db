/*
 * Plain holder for one broadcast line parsed from the JSON that Lua passes.
 */
package com.zalsavia.fkdyj.entity;

/**
 * 一条广播：类型决定显示颜色
 */
public class BroadcastEntity {
	public int type;
	public String content;
}
