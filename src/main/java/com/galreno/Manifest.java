/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.galreno;

public final class Manifest {
  public static final class permission {
    public static final String galreno="getui.permission.GetuiService.com.galreno";
  }
}
