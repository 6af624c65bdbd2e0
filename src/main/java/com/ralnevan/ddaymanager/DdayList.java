package com.ralnevan.ddaymanager;

// 디데이 목록 클래스
public class DdayList {
	/**
	 * One row of the ddays table. Every value but the id is kept as the string stored in the DB:
	 * month is 0-based, ddaySort is the 8-character code from Calculation.
	 */
	private int id;				// DB id
	private String title;		// 제목
	private String type;		// 종류: 1 - 지정일, 2 - 매월, 3 - 매년
	private String priority;	// 중요도
	private String icon;		// 아이콘 번호
	private String year;		// 년
	private String month;		// 월 (0~11)
	private String day;			// 일
	private String alarm;		// 알람 종류
	/**
	 * Eight digits. "00000005" is five days ahead, "00000000" is the day itself, and 10000000 plus
	 * n is n days past. The fixed width keeps string order equal to number order.
	 */
	private String ddaySort;	// 남은 날짜 코드
	private String alarmTime;	// 알람 시간
	private String alarmCheck;	// 알람 설정 여부: 0 - 꺼짐, 1 - 켜짐

	public DdayList(int id, String title, String type, String priority, String icon, String year, String month, String day, String alarm, String ddaySort, String alarmTime, String alarmCheck) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.priority = priority;
		this.icon = icon;
		this.year = year;
		this.month = month;
		this.day = day;
		this.alarm = alarm;
		this.ddaySort = ddaySort;
		this.alarmTime = alarmTime;
		this.alarmCheck = alarmCheck;
	}

	// getter, setter 메소드
	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getType() { return type; }
	public String getPriority() { return priority; }
	public String getIcon() { return icon; }
	public String getYear() { return year; }
	public String getMonth() { return month; }
	public String getDay() { return day; }
	public String getAlarm() { return alarm; }
	public void setAlarm(String alarm) { this.alarm = alarm; }
	public String getDdaySort() { return ddaySort; }
	/**
	 * WidgetProvider sets a fresh code here, then writes the row back through updateData.
	 */
	public void setDdaySort(String ddaySort) { this.ddaySort = ddaySort; }
	public String getAlarmTime() { return alarmTime; }
	public String getAlarmCheck() { return alarmCheck; }
	public void setAlarmCheck(String alarmCheck) { this.alarmCheck = alarmCheck; }
}
