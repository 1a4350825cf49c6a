package cc.talletro.ihome.wan.sdk;

public interface UserMessageCallback extends OptMessageCallback {

  /**
   * 系统通知
   * 
   * @param appID,
   *          用户ID
   * @param from,
   *          App登陆的用户名
   * @param to,
   *          此次系统通知发往的用户
   * @param time,
   *          时间
   * @param data,
   *          最新的数据字符串
   */
  public void onUserNotice(String appID, String userType, String userID, String from, String alias, String time, String data);

  /**
   * 用户消息
   * 
   * @param appID,
   *          用户ID
   * @param from,
   *          App登陆的用户名
   * @param to,
   *          目标
   * @param time,
   *          时间
   * @param data,
   *          最新的数据字符串
   */
  public void onUserMessage(String appID, String userType, String userID, String from, String alias, String to, String time, String data);

  /**
   * 场景事件
   * 
   * @param appID,
   *          用户ID
   * @param from,
   *          App登陆的用户名
   * @param to,
   *          目标
   * @param time,
   *          时间
   * @param data,
   *          最新的数据字符串
   */
  public void onUserEvent(String appID, String userType, String userID, String from, String alias, String time, String data);
}
