/*
 * Plain holder for one message-list row, with counts, time strings, a name, photo, content and
 * sender id, plus a getter and setter per field and no logic of its own.
 */
package com.brirara.classcirleforteacher.message;

public class MessageEntity {
	/**
	 * Fields are public, so callers can read and write them directly; the accessors below add no
	 * checks or conversion.
	 */
	public  int _id;
	public  int _id_teacher;
	/**
	 * These four counts are ints and default to 0 when never set, while Count, TaskCount and
	 * FAQCount further down are Strings and default to null.
	 */
	public  int questioncount;
	public  int systemcount;
	public  int workcount;
	public  int totalcount;
	public  String Photo;
	public  String Name;
	/**
	 * Times are kept as raw strings; nothing here parses or compares them.
	 */
	public  String lastime;
	public  String newtime;
	public  String Count;
	public  String Content;
	
	public  String TaskCount;
	public  String LastTaskTime;
	public  String FAQCount;
	public  String LastFAQTime;
	public  String FromUserID;
	
	 
	/**
	 * Setters store whatever is passed, including null.
	 */
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		this.Photo = photo;
	}
	public int getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int get_id_teacher() {		
		return _id_teacher;
	}
	public void set_id_teacher(int _id_teacher) {		
		this._id_teacher = _id_teacher;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public String getNewtime() {
		return newtime;
	}
	public void setNewtime(String newtime) {
		this.newtime = newtime;
	}
	public int getSystemcount() {
		return systemcount;
	}
	public void setSystemcount(int systemcount) {
		this.systemcount = systemcount;
	}
	public int getQuestioncount() {
		return questioncount;
	}
	public void setQuestioncount(int questioncount) {
		this.questioncount = questioncount;
	}
	public int getWorkcount() {
		return workcount;
	}
	public void setWorkcount(int workcount) {
		this.workcount = workcount;
	}
	public String getLastime() {
		return lastime;
	}
	public void setLastime(String lastime) {
		this.lastime = lastime;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		// No this is needed because the parameter count differs from the field Count only in case.
		Count = count;
	}
	public String getTaskCount() {
		return TaskCount;
	}
	public void setTaskCount(String taskCount) {
		TaskCount = taskCount;
	}
	public String getLastTaskTime() {
		return LastTaskTime;
	}
	public void setLastTaskTime(String lastTaskTime) {
		LastTaskTime = lastTaskTime;
	}
	public String getFAQCount() {
		return FAQCount;
	}
	public void setFAQCount(String fAQCount) {
		FAQCount = fAQCount;
	}
	public String getLastFAQTime() {
		return LastFAQTime;
	}
	public void setLastFAQTime(String lastFAQTime) {
		LastFAQTime = lastFAQTime;
	}
	public String getFromUserID() {
		return FromUserID;
	}
	public void setFromUserID(String fromUserID) {
		FromUserID = fromUserID;
	}
	
}
