/*
 * Holds one parsed server reply. Gson fills the private fields by reflection, with no setters, so
 * obj and objlist both take the element type T that the caller's TypeToken names.
 */
package com.norranix.listenme.api;

import java.util.List;

//[注解]服务器返回的统一格式 {"event":int,"msg":string,"obj":...,"objlist":[...]}
public class Response<T> {
    private int event;
    private String msg;
    private T obj;
    private List<T> objlist;

    public int getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }

    public List<T> getObjlist() {
        return objlist;
    }
}
