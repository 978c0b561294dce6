package com.raldelio.map.mobile.mapengine.index;

/**
 * 要素索引
 */
public class ObjectIndexInfo {
}
