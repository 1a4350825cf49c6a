/*
 * Manages scheduled timers for one device uid. Adding, modifying and deleting each build a
 * table-modify command for table 3 and send it through a BaseControl. When the device reports
 * success, the local TimingDao is changed to match, and then the one registered TimingManageResult
 * listener gets an error code. The pending operation lives in shared fields (timingAction,
 * mTiming, mOldTiming, mDeleteTimingNo) that the control callbacks read later, so each instance
 * expects one operation in flight: a second call overwrites these fields before the first callback
 * reads them. Database work runs in AsyncTask backgrounds, and sends and results happen in
 * onPostExecute.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.constant.TaskType;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.TableManager;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.dao.TimingDao;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.TableUtil;
import com.zenlavex.lib.wiwo.util.Tools;
import com.zenlavex.lib.wiwo.util.WeekUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 定时管理
 * 
 */
public class TimingManage {
	static final String TAG = TimingManage.class.getSimpleName();
	Context mContext;
	String mUid;
	BaseControl mBaseControl;
	TimingDao mTimingDao;
	Timing mTiming;
	Timing mOldTiming;
	/**
	 * Timing number removed from the local store after a delete succeeds or when the device
	 * answers 250; set by initModify and delete.
	 */
	int mDeleteTimingNo;
	/**
	 * Pending action: 0 add, 1 modify, 2 delete. It picks the DAO write in onSuccess and the
	 * reported code in the 250 branch of onFailure.
	 */
	int timingAction;
	/**
	 * Guards the single table-3 reread retry of an add; each add entry point resets it, so each
	 * add gets at most one retry.
	 */
	boolean isReadTable = false;
	private TimingManageResult mTimingManageResult;

	public TimingManage(Context context, String uid) {
		this.mContext = context;
		this.mUid = uid;
		mTimingDao = new TimingDao(mContext);
		mBaseControl = new BaseControl() {

			@Override
			public void onFailure(String uid, int errorCode) {
				// An add that fails with 253 before any reread reads table 3 from the device and
				// runs doAdd again. isReadTable is set before that retry, so a second 253 falls
				// through to the last branch and is reported to the listener.
				if (timingAction == 0
						&& errorCode == 253
						&& !isReadTable) {
					(new RtControl() {
						// 表格对应的表格号是3
						public void onRtResult(String uid, int errorCode) {
							isReadTable = true;
							if (errorCode == 0) {
								doAdd();
							} else {
								callback(errorCode);
							}
						}
					}).rt(mContext, uid, 3);
				} else if (errorCode == 250) {
					(new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// Code 250 drops mDeleteTimingNo from the local store. A modify then
							// reports 250, while any other action reports 0.
							mTimingDao.delTimingByUid(mUid, mDeleteTimingNo);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							if (timingAction == 1) {
								callback(errorCode);
							} else {
								callback(0);
							}
						}
					}).execute();

				} else {
					callback(errorCode);
				}
			}

			@Override
			public void onSuccess(String uid, byte[] value) {

				(new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Mirrors the device change locally. An add inserts mTiming with the
						// number chosen in doAdd, a modify writes back the edited mOldTiming, and
						// a delete removes mDeleteTimingNo. callback(0) runs only after this
						// write.
						switch (timingAction) {
						case 0:
							mTimingDao.insTiming(mTiming);
							break;

						case 1:
							mTimingDao.updTiming(mOldTiming);
							break;
						case 2:
							mTimingDao.delTimingByUid(mUid, mDeleteTimingNo);
							break;

						default:
							break;
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						callback(0);
					}
				}).execute();

			}
		};
	}

	/**
	 * With no listener set, the result is dropped silently.
	 */
	final void callback(int errorCode) {
		if (mTimingManageResult != null) {
			mTimingManageResult.onTimingManageResult(mUid, errorCode);
		}
	}

	/**
	 * Counts stored timers for uid. For example, 10 stored gives true, and doAdd then reports 53.
	 */
	final boolean isMaxTiming(String uid) {
		long timingNum = mTimingDao.queryTimingNum(uid);
		// 最多10个定时
		return timingNum >= 10L;
	}

	/**
	 * The background step checks the limit, may force the task type to -1, and assigns a timing
	 * number derived from queryAllTimingNos, which takes no uid. onPostExecute then sends an
	 * action-0 command. An encoding failure reports 13, and a full list reports 53 without sending
	 * anything.
	 */
	final void doAdd() {
		(new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int errorCode = 0;
				boolean isMaxTiming = isMaxTiming(mUid);
				if (!isMaxTiming) {
					GatewayDao gatewayDao = new GatewayDao(mContext);
					Gateway gateway = gatewayDao.queryGatewayByUid(mUid);
					if (gateway != null) {
						int product = AppTool.obtainProduct(gateway.getModel());
						// Only a found gateway whose model yields product -1 overrides the task
						// type that getTaskType set; a missing gateway leaves it as is.
						if (product == -1) {
							mTiming.setTaskType(-1);
						}
					}

					List<Integer> timingNos = mTimingDao.queryAllTimingNos();
					int timingNo = Tools.getAvailableIndex(timingNos);
					mTiming.setTimingNo(timingNo);
				} else {
					errorCode = 53;
				}
				return errorCode;
			}

			protected void onPostExecute(Integer errorCode) {
				if (errorCode == 0) {
					try {
						LibLog.d(TAG, "doAdd()-mTiming:" + mTiming);
						TableManager tableManager = new TableManager();
						byte[] value = tableManager.getModifyTableCmd(
								0, mTiming,
								TableUtil.getTableNameByTableNo(3));
						mBaseControl.control(mContext, mUid, value);
					} catch (UnsupportedEncodingException e) {
						callback(13);
						e.printStackTrace();
					}
				} else {
					callback(errorCode);
				}
			}

		}).execute();
	}

	/**
	 * 获取timing
	 * 
	 * @param timingNo
	 *            定时编号
	 * @return
	 */
	final Timing getTiming(int timingNo) {
		// Reads the local database only; callers treat a null result as code 250 and send nothing.
		return mTimingDao.queryTimingByUidAndTimingNo(mUid, timingNo);
	}

	/**
	 * ALLONE_IR gives 1, ALLONE_RF gives 0, and any other value, null included, gives -1.
	 */
	private int getTaskType(TaskType taskTypeEnum) {
		int taskType = -1;
		if (taskTypeEnum == TaskType.ALLONE_IR) {
			taskType = 1;
		} else if (taskTypeEnum == TaskType.ALLONE_RF) {
			taskType = 0;
		}
		return taskType;
	}

	/**
	 * 添加定时
	 * 
	 * @param name
	 *            定时名称
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param second
	 *            秒
	 * @param command
	 *            定时需要发的指令
	 * @param taskTypeEnum
	 *            定时需要发的指令，1=代表红外指令,0=代表RF指令
	 */
	public void add(String name, int year, int month, int day, int hour,
			int minute, int second, int command, TaskType taskTypeEnum) {
		// A one-off timer with no weeks array; the date fields come from the arguments.
		initAdd(name, year, month, day, hour, minute, second, command,
				taskTypeEnum, null);
	}

	/**
	 * 添加定时
	 * 
	 * @param timing
	 *            定时实体
	 */
	public void add(Timing timing, TaskType taskTypeEnum) {
		if (timing == null) {
			throw new NullPointerException("timing is empty.");
		}
		// Unlike initAdd, this overload keeps the caller's Timing object itself and marks it
		// active (1) before sending.
		mTiming = timing;
		int taskType = getTaskType(taskTypeEnum);
		mTiming.setTaskType(taskType);
		mTiming.setActiveFlag(1);
		// Resetting these grants this add its own single 253 retry and routes the device result to
		// the insert branch.
		isReadTable = false;
		timingAction = 0;
		doAdd();
	}

	/**
	 * 添加周定时
	 * 
	 * @param name
	 *            定时名称
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param second
	 *            秒
	 * @param command
	 *            定时需要发的指令
	 * @param taskTypeEnum
	 *            定时需要发的指令，1=代表红外指令,0=代表RF指令
	 * @param weeks
	 *            星期组: 0="星期天", 1="星期一", 2="星期二", 3="星期三", 4="星期四", 5="星期五",
	 *            6="星期六"
	 */
	public void addWeek(String name, int hour, int minute, int second,
			int command, TaskType taskTypeEnum, int... weeks) {
		// A weekly timer: year, month and day are passed as 0, and the weeks carry the schedule.
		initAdd(name, 0, 0, 0, hour, minute, second, command, taskTypeEnum,
				weeks);
	}

	/**
	 * 添加定时
	 * 
	 * @param name
	 *            定时名称
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param second
	 *            秒
	 * @param command
	 *            定时需要发的指令
	 * @param taskTypeEnum
	 *            定时需要发的指令，1=代表红外指令,0=代表RF指令
	 * @param weeks
	 *            星期组: 0="星期天", 1="星期一", 2="星期二", 3="星期三", 4="星期四", 5="星期五",
	 *            6="星期六"
	 */
	private void initAdd(String name, int year, int month, int day, int hour,
			int minute, int second, int command, TaskType taskTypeEnum,
			int... weeks) {
		isReadTable = false;
		timingAction = 0;
		// A fresh record; doAdd assigns its timing number before the command is built.
		mTiming = new Timing();
		mTiming.setUid(mUid);
		mTiming.setName(name);
		mTiming.setYear(year);
		mTiming.setMonth(month);
		mTiming.setDay(day);
		mTiming.setHour(hour);
		mTiming.setMinute(minute);
		mTiming.setSecond(second);

		// The command is stored as its decimal string, so 5 becomes "5".
		mTiming.setCommand(command + "");

		int taskType = getTaskType(taskTypeEnum);
		mTiming.setTaskType(taskType);

		int tWeek = WeekUtil.parseWeeks(weeks);
		mTiming.setWeek(tWeek);

		doAdd();

	}

	/**
	 * 修改定时
	 * 
	 * @param timing
	 *            定时
	 */
	public void modify(Timing timing) {
		if (timing == null) {
			throw new NullPointerException("timing is empty.");
		}
		// Any modification through this overload marks the timer active again.
		timing.setActiveFlag(1);
		initModify(timing);
	}

	/**
	 * 修改名称
	 * 
	 * @param timingNo
	 *            定时编号
	 * @param name
	 *            定时名称
	 */
	public void modifyName(final int timingNo, final String name) {

		(new AsyncTask<Void, Void, Timing>() {
			@Override
			protected Timing doInBackground(Void... params) {
				// The lookup is local. A missing number reports 250 to the listener and sends no
				// command.
				Timing tmpTiming = getTiming(timingNo);
				return tmpTiming;
			}

			@Override
			protected void onPostExecute(Timing tmpTiming) {
				if (tmpTiming == null) {
					callback(250);
				} else {
					tmpTiming.setName(name);
					initModify(tmpTiming);
				}
			}

		}).execute();

	}

	/**
	 * 修改周定时
	 * 
	 * @param timingNo
	 *            定时编号
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param second
	 *            秒
	 * @param command
	 *            定时需要发的指令
	 * @param weeks
	 *            星期组: 0="星期天", 1="星期一", 2="星期二", 3="星期三", 4="星期四", 5="星期五",
	 *            6="星期六"
	 */
	public void modifyWeek(final int timingNo, final int hour,
			final int minute, final int second, final int command,
			final int... weeks) {
		// 查询定时
		(new AsyncTask<Void, Void, Timing>() {
			@Override
			protected Timing doInBackground(Void... params) {
				Timing tmpTiming = getTiming(timingNo);
				return tmpTiming;
			}

			@Override
			protected void onPostExecute(Timing tmpTiming) {
				if (tmpTiming == null) {
					callback(250);
				} else {
					tmpTiming.setHour(hour);
					tmpTiming.setMinute(minute);
					tmpTiming.setSecond(second);

					tmpTiming.setCommand(command + "");

					// The given weeks replace the stored week set completely rather than merging
					// with it.
					int tWeek = WeekUtil.parseWeeks(weeks);
					tmpTiming.setWeek(tWeek);
					initModify(tmpTiming);
				}
			}

		}).execute();
	}

	/**
	 * 修改定时
	 * 
	 * @param timingNo
	 *            定时编号
	 * @param name
	 *            定时名称
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param second
	 *            秒
	 * @param command
	 *            定时需要发的指令
	 * @param weeks
	 *            星期组
	 */
	public void modify(final int timingNo, final String name, final int year,
			final int month, final int day, final int hour, final int minute,
			final int second, final int command, final int... weeks) {
		// 查询定时
		(new AsyncTask<Void, Void, Timing>() {
			@Override
			protected Timing doInBackground(Void... params) {
				Timing tmpTiming = getTiming(timingNo);
				return tmpTiming;
			}

			@Override
			protected void onPostExecute(Timing tmpTiming) {
				if (tmpTiming == null) {
					callback(250);
				} else {
					// Every schedule field is overwritten. Fields not listed here, such as task
					// type and active flag, keep their stored values.
					tmpTiming.setName(name);
					tmpTiming.setYear(year);
					tmpTiming.setMonth(month);
					tmpTiming.setDay(day);
					tmpTiming.setHour(hour);
					tmpTiming.setMinute(minute);
					tmpTiming.setSecond(second);

					tmpTiming.setCommand(command + "");

					int tWeek = WeekUtil.parseWeeks(weeks);
					tmpTiming.setWeek(tWeek);
					initModify(tmpTiming);
				}
			}

		}).execute();
	}

	/**
	 * 修改命令
	 * 
	 * @param timingNo
	 *            定时编号
	 * @param command
	 *            定时需要发的指令
	 */
	public void modifyCommand(final int timingNo, final int command) {
		// 查询定时
		(new AsyncTask<Void, Void, Timing>() {
			@Override
			protected Timing doInBackground(Void... params) {
				Timing tmpTiming = getTiming(timingNo);
				return tmpTiming;
			}

			@Override
			protected void onPostExecute(Timing tmpTiming) {
				if (tmpTiming == null) {
					callback(250);
				} else {
					// Only the command changes; the schedule stays as stored.
					tmpTiming.setCommand(command + "");
					initModify(tmpTiming);
				}
			}

		}).execute();
	}

	/**
	 * Sets action 1 before sending, so success updates the stored record and 250 deletes
	 * mDeleteTimingNo locally. An encoding failure reports 13 without any database change.
	 */
	final void initModify(Timing timing) {
		mOldTiming = timing;
		mDeleteTimingNo = timing.getTimingNo();
		timingAction = 1;
		LibLog.d(TAG, "initModify()-oldTiming:" + timing);
		try {
			TableManager tableManager = new TableManager();
			byte[] value = tableManager.getModifyTableCmd(1,
					timing,
					TableUtil.getTableNameByTableNo(3));
			mBaseControl.control(mContext, mUid, value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback(13);
		}
	}

	/**
	 * 删除定时指令
	 * 
	 * @param timingNo
	 *            定时编号
	 */
	public void delete(final int timingNo) {
		// The number and action are set before the lookup, because the control callbacks read them
		// when the device answers.
		mDeleteTimingNo = timingNo;
		timingAction = 2;

		(new AsyncTask<Void, Void, Timing>() {
			@Override
			protected Timing doInBackground(Void... params) {
				Timing tmpTiming = mTimingDao.queryTimingByUidAndTimingNo(
						mUid, timingNo);
				return tmpTiming;
			}

			@Override
			protected void onPostExecute(Timing tmpTiming) {
				if (tmpTiming == null) {
					LibLog.e(TAG, "delete()-The timingNo(" + timingNo
							+ ") is invaild.");
					// A number unknown locally reports 53 here, while the modify paths report 250
					// for the same case.
					callback(53);
				} else {
					try {
						TableManager tableManager = new TableManager();
						byte[] value = tableManager.getModifyTableCmd(
								2, tmpTiming, TableUtil
										.getTableNameByTableNo(3));
						mBaseControl.control(mContext, mUid, value);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						callback(13);
					}
				}
			}

		}).execute();
	}

	/**
	 * 获取所有定时
	 * 
	 * @return
	 */
	public List<Timing> getAllTimings() {
		// Like the two getTimings overloads, this runs synchronously on the calling thread with a
		// new DAO and leaves the pending-operation fields untouched.
		return new TimingDao(mContext).queryAllTiming();
	}

	/**
	 * 获取所有定时
	 * 
	 * @param uid
	 * @return
	 */
	public List<Timing> getTimings(String uid) {
		return new TimingDao(mContext).queryAllTimingByUid(uid);
	}

	public List<Timing> getTimings(String uid, int activeFlag) {
		return new TimingDao(mContext).queryAllTiming(uid, activeFlag);
	}

	/**
	 * 定时管理结果回调
	 * 
	 * @param timingManageResult
	 */
	public void setOnTimingManageResult(TimingManageResult timingManageResult) {
		// Only one listener is kept; a new one replaces the previous listener for all later
		// results.
		this.mTimingManageResult = timingManageResult;
	}

	/**
	 * 定时管理结果
	 * 
	 * 
	 */
	public interface TimingManageResult {

		/**
		 * 定时管理结果。
		 * 
		 * @param errorCode
		 *            错误代码
		 */
		public void onTimingManageResult(String uid, int errorCode);
	}
}
