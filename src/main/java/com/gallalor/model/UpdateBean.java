/*
 * Read-only holder of the server's version info: the version string, forced flag, description and
 * url, exposed through getters only.
 */
package com.gallalor.model;

/**
 * 服务端返回的版本信息
 */
public class UpdateBean {
  private String version;
  private boolean forced;
  private String description;
  private String url;

  public String getVersion() {
    return version;
  }

  public boolean isForced() {
    return forced;
  }

  public String getDescription() {
    return description;
  }

  public String getUrl() {
    return url;
  }
}
