/*
 * Three line patterns; values() returns them in the order SOLID, DOT, DASH.
 */
package com.raldelio.map.mobile.mapengine.style;

/**
 * 线型: 实线，点线，虚线
 */
public enum PenStyle {
	SOLID, DOT, DASH
}
