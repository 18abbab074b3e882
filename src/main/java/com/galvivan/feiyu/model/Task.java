/*
 * Holds one task entry as four strings (taskTitle, finishShu, Experience and money) with plain
 * accessors, so any numeric values are kept as text.
 */
package com.galvivan.feiyu.model;

public class Task {
	private String taskTitle;
	private String finishShu;
	/**
	 * The field name is capitalized; setExperience assigns it without this because the parameter
	 * differs only in case.
	 */
	private String Experience;
	private String money;
	
	public String getTaskTitle() {
		return taskTitle;
	}
	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}
	public String getFinishShu() {
		return finishShu;
	}
	public void setFinishShu(String finishShu) {
		this.finishShu = finishShu;
	}
	public String getExperience() {
		return Experience;
	}
	public void setExperience(String experience) {
		Experience = experience;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	
}
