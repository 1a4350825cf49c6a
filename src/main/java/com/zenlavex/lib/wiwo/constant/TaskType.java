package com.zenlavex.lib.wiwo.constant;

/**
 * 定时任务类型
 */
public enum TaskType {
	/** 红外任务 */
	ALLONE_IR,
	/** 射频任务 */
	ALLONE_RF
}
