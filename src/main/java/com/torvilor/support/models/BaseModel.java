package com.torvilor.support.models;

/**
 * Envelope of every DreamFactory reply: {"meta": {...}, "data": ...}. Gson fills both fields from
 * the keys of the same names; data is whatever the endpoint returns (an object or a list).
 */
public class BaseModel<T> {

    private Meta meta;
    private T data;

    public BaseModel() {
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
