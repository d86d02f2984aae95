/*
 * Holds a file-log result: a Count and a List of NdFileLog records, whose names match the JSON
 * sample below.
 */
package com.bralatec.core.modes.NdLog;

import java.util.ArrayList;

public class NdFileLogList {

    /**
     * Count : 1
     * List : [{"Id":1,"OperationDesc":"上传文件","Obj":"a b.txt","IP":"127.0.0.1","DeviceName":"Chrome","CreatedAt":1519885885}]
     */

    private int Count;
    /**
     * Null until setList is called; the getter returns the stored list itself.
     */
    private ArrayList<NdFileLog> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public ArrayList<NdFileLog> getList() {
        return List;
    }

    public void setList(ArrayList<NdFileLog> List) {
        this.List = List;
    }
}
