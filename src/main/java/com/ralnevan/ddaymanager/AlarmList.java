package com.ralnevan.ddaymanager;

// 알람 목록 클래스
public class AlarmList {
	private int id;				// 디데이 DB id
	private String title;		// 제목
	private String alarmMillis;	// 알람 시각 (밀리초, 문자열)

	/**
	 * The alarm time stays the string the DB holds; readers parse it to a long, as the tests do
	 * with Long.parseLong.
	 */
	public AlarmList(int id, String title, String alarmMillis) {
		this.id = id;
		this.title = title;
		this.alarmMillis = alarmMillis;
	}

	// getter 메소드
	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getAlarmMillis() { return alarmMillis; }
}
