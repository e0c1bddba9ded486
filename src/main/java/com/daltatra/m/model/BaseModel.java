package com.daltatra.m.model;

/**
 * 标识接口，所有数据实体类都实现该接口。
 * 
 */
public interface BaseModel {

}
