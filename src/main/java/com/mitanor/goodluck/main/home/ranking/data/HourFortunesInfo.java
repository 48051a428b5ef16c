/*
 * Holds one hour-slot fortune entry as a mutable object. It has a star count, a grade string,
 * separate good and bad flags and a time value, all set together by the constructor or one by one
 * through setters. Nothing here links isGood and isBad, so both can be true or both false at the
 * same time.
 */
package com.mitanor.goodluck.main.home.ranking.data;

/**
 * 时辰运势封装类
 * 
 */
public class HourFortunesInfo {

	private int star;

	private String grade;

	private boolean isBad;

	private boolean isGood;

	private int nowTime;

	public HourFortunesInfo(int star, String grade, boolean isBad,
			boolean isGood, int nowTime) {
		super();
		this.star = star;
		this.grade = grade;
		this.isBad = isBad;
		this.isGood = isGood;
		this.nowTime = nowTime;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public boolean isBad() {
		return isBad;
	}

	public void setBad(boolean isBad) {
		this.isBad = isBad;
	}

	public boolean isGood() {
		return isGood;
	}

	public void setGood(boolean isGood) {
		this.isGood = isGood;
	}

	public int getNowTime() {
		return nowTime;
	}

	public void setNowTime(int nowTime) {
		this.nowTime = nowTime;
	}

}
