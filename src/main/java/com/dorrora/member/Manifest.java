/*
 * Holds one custom permission name, JPUSH_MESSAGE, as a compile-time string constant.
 */
package com.dorrora.member;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.daltatra.m.permission.JPUSH_MESSAGE";
  }
}
