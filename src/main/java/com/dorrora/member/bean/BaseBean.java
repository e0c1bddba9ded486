/*
 * Empty interface with no methods; implementing it only marks a type as a bean.
 */
package com.dorrora.member.bean;

public interface BaseBean {

}
