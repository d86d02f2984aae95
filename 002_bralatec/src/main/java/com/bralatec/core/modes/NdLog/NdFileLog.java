/*
 * Bean for one file-operation log record, extending NdBaseMode. It carries the operation
 * description, the file acted on, the source IP, the device name, an auto-incremented record id
 * and the operation time. The capitalised field names match the keys in the JSON sample in
 * NdFileLogList.
 */
package com.bralatec.core.modes.NdLog;

import com.bralatec.core.modes.base.NdBaseMode;

public class NdFileLog extends NdBaseMode {

    /**
     * OperationDesc : 操作描述
     * Obj : 操作文件信息
     * IP : 操作的源IP
     * DeviceName : 设备名称
     * Id : 记录自增ID
     * CreatedAt : 操作时间
     */

    private String OperationDesc;
    private String Obj;
    private String IP;
    private String DeviceName;
    private int Id;
    /**
     * Stored as an int, matching the numeric timestamp in the NdFileLogList sample rather than a
     * formatted date string.
     */
    private int CreatedAt;

    public String getOperationDesc() {
        return OperationDesc;
    }

    public void setOperationDesc(String OperationDesc) {
        this.OperationDesc = OperationDesc;
    }

    public String getObj() {
        return Obj;
    }

    public void setObj(String Obj) {
        this.Obj = Obj;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(int CreatedAt) {
        this.CreatedAt = CreatedAt;
    }
}
