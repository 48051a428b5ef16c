/*
 * Exposes one permission-name constant as a compile-time string.
 */
package com.mitanor.goodluck;

public final class Manifest {

public static final class permission {
	public static final java.lang.String JPUSH_MESSAGE="com.mitanor.goodluck.permission.JPUSH_MESSAGE";
}}
