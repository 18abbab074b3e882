/*
 * Holds a quiz's text and an icon string, each with a plain getter and setter.
 */
package com.galvivan.feiyu.model;

public class Quiz {
	private String QuizText;
	private String icon;
	
	
	public String getQuizText() {
		return QuizText;
	}
	public void setQuizText(String quizText) {
		QuizText = quizText;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
}
