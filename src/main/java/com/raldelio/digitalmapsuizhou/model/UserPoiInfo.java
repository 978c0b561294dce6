package com.raldelio.digitalmapsuizhou.model;

/**
 * 用户添加的POI
 */
public class UserPoiInfo {
}
