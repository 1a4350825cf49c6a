/*
 * Builds one JSON request per gateway operation and hands its text to the inherited sendMessage.
 * Each public static method creates a fresh JSONObject and passes "cmd" with a command code, the
 * gateway ID and its other arguments to object.a. It then sends object.toString() under the same
 * code string with both flags true. No state is kept between calls, so within this class the
 * methods may be called in any order and from any caller. Optional arguments that are null are
 * left out of the request, while required ones are passed through without checks.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

/**
 * Only static methods are declared here, so callers use the class name and never need an instance;
 * shared sending comes from BasicNetSDK.
 */
public class ExtNetSDK extends BasicNetSDK {

    // ///////////IR start/////////////

    /**
     * 发送红外命令
     * 
     * @param gwID
     *            网关ID
     * @param mode
     *            请求方式
     * @param devID
     *            网关下的外设ID
     * @param ep
     *            外设的端口
     * @param irType
     *            红外的类型
     * @param data
     *            请求包的数据域
     */
    public static void sendIrCommand(String gwID, String mode, String devID, String ep, String irType,
            JSONArray data) {
        // A new object per call means nothing from an earlier request can leak into this one.
        JSONObject object = new JSONObject();
        try {
            // The code string given with "cmd" must match the first argument of sendMessage below,
            // so a change to one has to be made to both.
            object.a("cmd", "20");
            object.a("gwID", gwID);
            object.a("devID", devID);
            object.a("ep", ep);
            object.a("mode", mode);
            object.a("irType", irType);
            object.a("data", data);
        } catch (JSONException e) {
            // The exception is only printed and the method carries on, so whatever fields were set
            // before the failure are still sent.
            e.printStackTrace();
        }
        // The data array is passed through as given, so the IR payload layout is decided by the
        // caller.
        sendMessage("20", object.toString(), true, true);
    }

    // ///////////IR end/////////////

    // ///////////控制 start/////////////

    /**
     * 发送场景端点数据
     * 
     * @param gwID
     *            网关ID
     * @param sceneID
     *            场景ID
     * @param devID
     *            网关下的外设ID
     * @param type
     *            端点数据方向
     * @param ep
     *            外设的端点
     * @param epType
     *            外设的端点类别
     * @param data
     *            请求包的数据域
     */
    public static void sendSceneEndpointData(String gwID, String sceneID, String devID, String type, String ep,
            String epType, JSONArray data) {
        // Every field here is required; none is checked for null before being passed to object.a.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "24");
            object.a("gwID", gwID);
            object.a("sceneID", sceneID);
            object.a("devID", devID);
            object.a("type", type);
            object.a("ep", ep);
            object.a("epType", epType);
            object.a("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This code differs from every other command code in this class, and each code is used by
        // exactly one method.
        sendMessage("24", object.toString(), true, true);
    }

    // ///////////控制 end/////////////
    // ///////////此处方法作废 start/////////////

    /**
     * 摄像头配置监控
     * 
     * @param gwID
     *            网关ID
     * @param mode
     *            请求方式
     * @param monitorID
     *            可选，视频监控ID
     * @param type
     *            可选，视频监控类型
     * @param name
     *            可选，视频监控名称
     * @param host
     *            可选，视频监控的主机地址
     * @param port
     *            可选，视频监控的端口
     * @param user
     *            可选，视频监控的登陆用户名
     * @param pwd
     *            可选，视频监控的登陆密码
     * @param stream
     *            可选，视频流
     */
    @Deprecated
    public static void sendAddMonitor(String gwID, String mode, String monitorID, String type, String name,
            String host, String port, String user, String pwd, String stream) {
        // Only gwID and mode are always sent; every other monitor field is optional and omitted
        // when null.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "25");
            object.a("gwID", gwID);
            object.a("mode", mode);
            // A null optional argument leaves its key out of the request entirely, rather than
            // sending it with an empty value.
            if (monitorID != null) {
                object.a("monitorID", monitorID);
            }
            if (type != null) {
                object.a("type", type); // 监控设备种类名称
            }
            if (name != null) {
                object.a("name", name);
            }
            if (host != null) {
                object.a("host", host);
            }
            if (port != null) {
                object.a("port", port);
            }
            if (user != null) {
                object.a("user", user);
            }
            if (pwd != null) {
                object.a("pwd", pwd);
            }
            if (stream != null) {
                object.a("stream", stream);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Although marked deprecated, the method still builds and sends a complete request.
        sendMessage("25", object.toString(), true, true);
    }

    // ///////////此处方法作废 end/////////////

    // ///////////数据上报 start/////////////
    /**
     * 外设上报
     * 
     * @param gwID
     *            网关ID
     * @param mode
     *            请求方式
     * @param devID
     *            外设的ID
     * @param ep
     *            可选，外设的端口号
     * @param type
     *            可选，外设的类别
     * @param name
     *            可选，外设名称
     * @param category
     *            可选，外设分类
     * @param roomID
     *            可选，外设所在房间的ID
     * @param epType
     *            可选，外设端点的类别
     * @param epName
     *            可选，端点名称
     * @param epStatus
     *            可选，端点状态
     */
    public static void sendDeviceInfo(String gwID, String mode, String devID, String ep, String type, String name,
            String category, String roomID, String epType, String epName, String epStatus) {
        // The first three fields are always present; the eight after them are each optional.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "21");
            object.a("gwID", gwID);
            object.a("mode", mode);
            object.a("devID", devID);
            // For example, calling with only ep and name non-null sends cmd, gwID, mode, devID, ep
            // and name, and nothing else.
            if (ep != null) {
                object.a("ep", ep);
            }
            if (type != null) {
                object.a("type", type);
            }
            if (name != null) {
                object.a("name", name);
            }
            if (category != null) {
                object.a("category", category);
            }
            if (roomID != null) {
                object.a("roomID", roomID);
            }
            if (epType != null) {
                object.a("epType", epType);
            }
            if (epName != null) {
                object.a("epName", epName);
            }
            if (epStatus != null) {
                object.a("epStatus", epStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even when every optional field was null, carrying just the four
        // fixed fields.
        sendMessage("21", object.toString(), true, true);
    }

    /**
     * 设备在线状态变更
     * 
     * @param gatewayid
     *            网关ID
     * @param devid
     *            上报的设备ID
     * @param ep
     *            可选，外设端口号
     * @param mode
     *            外设在线的状态
     */
    public static void sendDeviceMode(String gatewayid, String devid, String ep, String mode) {
        // The gatewayid and devid parameters fill the gwID and devID fields, like the other
        // methods here.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "30");
            object.a("gwID", gatewayid);
            object.a("devID", devid);
            // A null ep leaves the port out, so the status change is reported for the device as a
            // whole.
            if (ep != null) {
                object.a("ep", ep);
            }
            // mode is set after the optional ep and is always sent, even when null.
            object.a("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("30", object.toString(), true, true);
    }

    /**
     * 群组变更
     * 
     * @param gwID
     *            网关ID
     * @param mode
     *            请求方式
     * @param groupID
     *            可选,群组的ID
     * @param groupName
     *            可选，群组的名称
     * @param status
     *            可选，群组的开关状态
     * @param data
     *            可选，群组里的所有设备数据的数组
     */
    public static void sendGroupUpdate(String gwID, String mode, String groupID, String groupName, String status,
            JSONArray data) {
        // Both mode and gwID are required; the group identity, name, status and device array are
        // each optional.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "31");
            object.a("gwID", gwID);
            object.a("mode", mode);
            if (groupID != null) {
                object.a("groupID", groupID);
            }
            if (groupName != null) {
                object.a("groupName", groupName);
            }
            if (status != null) {
                object.a("status", status);
            }
            // The data array is passed through as given; omitting it sends no device list at all,
            // which is different from sending an empty array.
            if (data != null) {
                object.a("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same two flags are passed to sendMessage as in every other request in this class.
        sendMessage("31", object.toString(), true, true);
    }

    /**
     * 房间变更上报
     * 
     * @param gwID
     *            网关ID
     * @param mode
     *            请求方式
     * @param roomID
     *            可选，房间ID
     * @param name
     *            可选，房间名称
     * @param icon
     *            可选，房间图标
     * @param count
     *            可选，房间内的设备数量
     * 
     */
    public static void sendRoomUpdate(String gwID, String mode, String roomID, String name, String icon, String count) {
        // count is taken as a string, so the caller formats the number before calling.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "22");
            object.a("gwID", gwID);
            object.a("mode", mode);
            // Each of the four room fields is checked on its own, so any mix of them may be sent.
            if (roomID != null) {
                object.a("roomID", roomID);
            }
            if (name != null) {
                object.a("name", name);
            }
            if (icon != null) {
                object.a("icon", icon);
            }
            if (count != null) {
                object.a("count", count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With all optional fields null, only cmd, gwID and mode go out.
        sendMessage("22", object.toString(), true, true);
    }

    /**
     * 场景更新上报
     * 
     * @param gwID
     *            网关ID
     * @param mode
     *            请求方式
     * @param sceneID
     *            可选，场景ID
     * @param name
     *            可选，场景名称
     * @param icon
     *            可选，场景图标
     * @param status
     *            可选，场景状态
     * 
     */
    public static void sendSceneUpdate(String gwID, String mode, String sceneID, String name, String icon, String status) {
        // This follows the same optional-field pattern as sendRoomUpdate, with status in place of
        // count.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "23");
            object.a("gwID", gwID);
            object.a("mode", mode);
            if (sceneID != null) {
                object.a("sceneID", sceneID);
            }
            if (name != null) {
                object.a("name", name);
            }
            if (icon != null) {
                object.a("icon", icon);
            }
            if (status != null) {
                object.a("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Its code differs from the scene-version and scene-list requests further down.
        sendMessage("23", object.toString(), true, true);
    }

    // ///////////获取被请求数据 start/////////////

    /**
     * 请求设备数据
     * 
     * @param gwID
     *            网关ID
     */

    public static void requestDevices(String gwID) {
        // A request that carries only the command code and gateway ID, with no filter fields.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "26");
            object.a("gwID", gwID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Whatever the gateway returns is not handled here; this method only sends.
        sendMessage("26", object.toString(), true, true);
    }

    /**
     * 场景版本查询
     * 
     * @param gwID
     *            网关ID
     * @param version
     *            场景版本号
     * @param sceneID
     *            可选,场景Id
     * 
     */
    public static void sendSceneVersion(String gwID, String version, String sceneID) {
        // version is always sent, even when null, while sceneID is optional.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "28");
            object.a("gwID", gwID);
            object.a("version", version);
            // When sceneID is null, no scene ID goes out, so the query is not tied to one scene.
            if (sceneID != null) {
                object.a("sceneID", sceneID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The method returns as soon as the request is handed off, without waiting for an answer.
        sendMessage("28", object.toString(), true, true);
    }

    /**
     * 请求场景数据
     * 
     * @param gwID
     *            网关ID
     */
    public static void requestScenes(String gwID) {
        // This builds the same two-field shape as requestDevices, with a different command code.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "27");
            object.a("gwID", gwID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A caller may issue this together with requestDevices and requestRooms in any order,
        // since none depends on another's state.
        sendMessage("27", object.toString(), true, true);
    }

    /**
     * 请求群组管理数据
     * 
     * @param gwID
     *            网关ID
     */
    @Deprecated
    public static void requestGroups(String gwID) {
        // Though deprecated, this still sends a two-field request under its own code.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "29");
            object.a("gwID", gwID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The deprecated annotation only flags callers at compile time; the request is still sent.
        sendMessage("29", object.toString(), true, true);
    }

    /**
     * 请求房间数据
     * 
     * @param gwID
     *            网关ID
     */
    public static void requestRooms(String gwID) {
        // This is the two-field pattern again, carrying only its own code and the gateway ID.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "32");
            object.a("gwID", gwID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This request carries no filter, so the gateway ID alone selects what is asked for.
        sendMessage("32", object.toString(), true, true);
    }

    /**
     * 请求状态
     * 
     * @param gwID
     *            网关ID
     */
    public static void requestStatus(String gwID) {
        // This is the last of the parameterless-by-gateway requests, built like the others.
        JSONObject object = new JSONObject();
        try {
            object.a("cmd", "35");
            object.a("gwID", gwID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The status request is sent under its own code and is not tied to any device.
        sendMessage("35", object.toString(), true, true);
    }

}
