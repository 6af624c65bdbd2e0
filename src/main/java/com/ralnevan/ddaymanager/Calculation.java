/*
 * Works out, inside the constructor, the next occurrence and the alarm time for one anniversary
 * entry. The constructor parses the year, 0-based month, day, alarm code and alarm hour, and takes
 * today's date at midnight. It then branches on the type: "1" counts to the fixed date, which may
 * already be past, "2" finds the next month that holds the chosen day, and "3" finds the next
 * yearly repeat, with a rule for February 29. Each branch fills the 1-based display date and the
 * 8-character day-count string, and unless the alarm code is "0" it also fills the target and
 * alarm milliseconds. The getters return what the constructor stored, and the setters overwrite
 * single fields without recomputing any others.
 */
package com.ralnevan.ddaymanager;

import java.util.Calendar;

// Calculation class를 선언해줍니다. 사용자가 입력 넣은 제목, 기념일 종류, 날짜(년, 월, 일), 알람 등을 전달 받아 앞으로 남은 날짜를 계산합니다.
public class Calculation {

    // 날짜, 알람 시간을 계산하기 위한 멤버변수들을 선언
    private int[] MonDates = {31,28,31,30,31,30,31,31,30,31,30,31};
    /**
     * 1 when todayYear is a leap year, else 0. Only the monthly and yearly branches add it to
     * MonDates[1], so February then has 29 days.
     */
    private int ly;
    /**
     * ddayMillis is the target day at local midnight and alarmMillis is the alarm instant, both in
     * epoch milliseconds. Both stay 0 when the alarm code is "0" or the type is not 1 to 3.
     */
    private long alarmDayMillis, alarmTimeMillis, ddayMillis, alarmMillis;
    private int todayYear, todayMonth, todayDay;
    private int ddayYear, ddayMonth, ddayDay;
    /**
     * newYear, newMonth and newDay are display strings for the next occurrence. newMonth is
     * 1-based, while ddayMonth and todayMonth are Calendar's 0-based months.
     */
    private String title, type, priority, newYear, newMonth;
    private String newDay;
    /**
     * Zero-padded to eight characters for a day that is today or still ahead, e.g. 5 days gives
     * "00000005". A past fixed date gets a leading "1" instead.
     */
    private String ddayString;
    /**
     * The last month, counted from the starting month, that is too short to hold ddayDay. The
     * target month is nMonth+1.
     */
    private int nMonth;
    /**
     * The year being tried while searching for a year that has February 29.
     */
    private int nYear;

    // 생성자
    public Calculation(String title, String type, String priority, String year,  String month, String day, String alarm, String alarm_time){
        // 전달받은 제목, 우선순위를 저장
        this.title = title;
        this.type = type;
        this.priority =priority;

        // 디데이의 년,월, 일, 알람 날짜 및 시간을 저장
        ddayYear = Integer.parseInt(year);
        ddayMonth = Integer.parseInt(month);
        ddayDay = Integer.parseInt(day);
        // Codes 0 and 1 mean the day itself, and 2 to 5 mean 1, 2, 3 and 7 days before. Any other
        // code leaves alarmDayMillis at its default 0. Code "0" also means no alarm in the
        // branches below.
        switch (Integer.parseInt(alarm)){
            case 0 : case 1:
                alarmDayMillis = 0;
                break;
            case 2:
                alarmDayMillis = 86400000;          // 하루
                break;
            case 3:
                alarmDayMillis = 2*86400000;        // 이틀
                break;
            case 4:
                alarmDayMillis = 3*86400000;        // 삼일
                break;
            case 5:
                alarmDayMillis = 7*86400000;        // 일주일
                break;
        }
        // alarm_time is an hour of the day, e.g. "9" gives 9*60*60*1000 = 32400000 ms added to the
        // target midnight.
        alarmTimeMillis = Integer.parseInt(alarm_time)*60*60*1000;
        // 오늘 날짜의 년, 월, 일을 합쳐서 D-Day까지 남은 기간을 구함
        Calendar tCal = Calendar.getInstance();
        todayYear = tCal.get(Calendar.YEAR);
        todayMonth = tCal.get(Calendar.MONTH); //0~11
        todayDay = tCal.get(Calendar.DAY_OF_MONTH);
        // Hour, minute and second are zeroed so that today compares as a whole day with the
        // target.
        tCal.set(todayYear, todayMonth, todayDay, 0, 0, 0);
        long t = tCal.getTimeInMillis(); //밀리초 단위 리턴

        Calendar dCal = Calendar.getInstance();
        // type를 세가지로 나눠 계산함
        if (type.equals("2")){
            dCal.set(todayYear, todayMonth, ddayDay, 0, 0, 0);
        } else {
            dCal.set(ddayYear, ddayMonth, ddayDay, 0, 0, 0);
        }
        long d = dCal.getTimeInMillis(); //밀리초 단위 리턴

        // Each instant is divided down to whole days since the epoch before subtracting. A target
        // two days after today gives r = 2, today gives 0, and a past date gives a negative
        // number.
        long r = d/(24*60*60*1000) - t/(24*60*60*1000); //일수 차이 구함

        // Integer.valueOf throws NumberFormatException for a non-numeric type, and a numeric type
        // other than 1 to 3 goes to default.
        switch (Integer.valueOf(type)){
            case 1 : //지정일
                newYear = year;
                newMonth = String.valueOf(Integer.parseInt(month)+1);
                newDay = day;
                if(r>0){
                    ddayString = String.valueOf(((int)r));
                    while (ddayString.length()<8)
                        ddayString = "0"+ddayString;
                    // Alarm code "0" is no alarm, and leaves ddayMillis and alarmMillis at 0.
                    if(!alarm.equals("0")){
                        // Alarm = target midnight minus the days-before offset plus the hour
                        // offset. E.g. code "3" with hour "9" gives two days before the D-Day at
                        // 09:00. Every later branch repeats this step.
                        ddayMillis = dCal.getTimeInMillis();
                        alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                    }
                } else if (r==0){
                    ddayString = "00000000";
                    if(!alarm.equals("0")){
                        ddayMillis = dCal.getTimeInMillis();
                        alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                    }
                } else {
                    // The absolute count is padded to seven digits behind a "1" that marks the
                    // date as past: r = -12 gives "0000012", then "10000012".
                    int ra = Math.abs((int)r);
                    ddayString = String.valueOf(ra);
                    while (ddayString.length()<7)
                        ddayString = "0"+ddayString;
                    ddayString = "1"+ddayString;
                    if(!alarm.equals("0")){
                        ddayMillis = dCal.getTimeInMillis();
                        alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                    }
                }
                break;
            case 2 : //매월
                if( (todayYear % 400 == 0) || ( (todayYear % 4 == 0) && (todayYear % 100 != 0)) )
                    ly = 1; //윤년이면 1. MonDates배열의 2월과 윤년을 더해준다
                else
                    ly = 0;
                // MonDates is a per-instance field initialised for each new object, so adding ly
                // once per construction leaves February at 28 or 29.
                MonDates[1] += ly;

                // Three cases compare the chosen day with today's day: later this month, today, or
                // already passed, which moves it to a following month.
                if(ddayDay>todayDay){ //day가 오늘보다 클때
                    if(ddayDay<=MonDates[todayMonth]) { //해당월에 포함될때
                        newYear =String.valueOf(todayYear);
                        newMonth = String.valueOf(todayMonth+1);
                        newDay = String.valueOf(ddayDay);
                        ddayString = String.valueOf(((int)r));
                        while (ddayString.length()<8)
                            ddayString = "0"+ddayString;
                        if(!alarm.equals("0")){
                            ddayMillis = dCal.getTimeInMillis();
                            alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                        }
                    } else { //해당월을 초과
                        // Walks forward while the month at m is shorter than ddayDay. E.g.
                        // todayMonth 3 (30 days) with ddayDay 31: nMonth becomes 3, m moves to 4
                        // (31 days) and the loop stops, so the target is month index 4, shown as
                        // 5.
                        int m = todayMonth;
                        while (ddayDay >= MonDates[m]+1)
                            nMonth = m++;
                        // The three-argument set keeps the hour, minute and second zeroed by the
                        // earlier set, so d is still a midnight.
                        dCal.set(todayYear, nMonth+1, ddayDay);
                        d = dCal.getTimeInMillis();
                        r = d/(24*60*60*1000) - t/(24*60*60*1000);
                        // nMonth is 0-based and the target is the month after it, so the display
                        // month is nMonth+2, or January of next year when nMonth is 11.
                        if(nMonth==11){
                            newYear = String.valueOf(todayYear+1);
                            newMonth = String.valueOf(1);
                        } else {
                            newYear = String.valueOf(todayYear);
                            newMonth = String.valueOf(nMonth+2);
                        }
                        newDay = String.valueOf(ddayDay);
                        ddayString = String.valueOf(((int)r));
                        while (ddayString.length()<8)
                            ddayString = "0"+ddayString;
                        if(!alarm.equals("0")){
                            ddayMillis = dCal.getTimeInMillis();
                            alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                        }
                    }
                } else if(ddayDay==todayDay){ //day가 오늘과 같을때
                    newYear = String.valueOf(todayYear);
                    newMonth = String.valueOf(todayMonth+1);
                    newDay = String.valueOf(ddayDay);
                    ddayString = "00000000";
                    if(!alarm.equals("0")){
                        ddayMillis = dCal.getTimeInMillis();
                        alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                    }
                } else { //day가 오늘보다 작을때
                    // A day already past this month moves to next month, so next month's length
                    // decides. todayMonth+1 may be 12, which Calendar rolls into January of the
                    // next year.
                    if(ddayDay<=MonDates[(todayMonth+1)%12]) { //다음달에 포함될때
                        dCal.set(todayYear, todayMonth+1, ddayDay);
                        d = dCal.getTimeInMillis();
                        r = d/(24*60*60*1000) - t/(24*60*60*1000);
                        // When today is in December the target falls in January, so the displayed
                        // year moves up by one.
                        if(todayMonth==11){
                            newYear = String.valueOf(todayYear+1);
                            newMonth = String.valueOf(1);
                        } else {
                            newYear = String.valueOf(todayYear);
                            newMonth = String.valueOf(todayMonth+2);
                        }
                        newDay = String.valueOf(ddayDay);
                        ddayString = String.valueOf(((int) r));
                        while (ddayString.length() < 8)
                            ddayString = "0" + ddayString;
                        if (!alarm.equals("0")) {
                            ddayMillis = dCal.getTimeInMillis();
                            alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                        }
                    } else { //해당월을 초과
                        // Same walk as above, but starting from next month because this month's
                        // day has passed. E.g. todayMonth 0 with ddayDay 30: February is too
                        // short, so nMonth is 1 and the date becomes month index 2, day 30, shown
                        // as month 3. For a day up to 31 this is reached only when next month is
                        // not January, so m starts at 11 or less.
                        int m = todayMonth+1;
                        while (ddayDay >= MonDates[m]+1)
                            nMonth = m++;
                        dCal.set(todayYear, nMonth+1, ddayDay);
                        d = dCal.getTimeInMillis();
                        r = d / (24 * 60 * 60 * 1000) - t / (24 * 60 * 60 * 1000);
                        if(nMonth==11){
                            newYear = String.valueOf(todayYear+1);
                            newMonth = String.valueOf(1);
                        } else {
                            newYear = String.valueOf(todayYear);
                            newMonth = String.valueOf(nMonth+2);
                        }
                        newDay = String.valueOf(ddayDay);
                        ddayString = String.valueOf((int) r);
                        while (ddayString.length() < 8)
                            ddayString = "0" + ddayString;
                        if (!alarm.equals("0")) {
                            ddayMillis = dCal.getTimeInMillis();
                            alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                        }
                    }
                }
                break;
            case 3 : //매년
                if( (todayYear % 400 == 0) || ( (todayYear % 4 == 0) && (todayYear % 100 != 0)) )
                    ly = 1; //윤년이면 1. MonDates배열의 2월과 윤년을 더해준다
                else
                    ly = 0;
                MonDates[1] += ly;
                // nYear starts at this year and moves only in the February 29 case.
                nYear = todayYear;

                // A February 29 yearly date moves to the next year where it exists, when this year
                // has none or it has passed. The loop's leap test matches the rule used for ly.
                if(ddayMonth==1 && ddayDay==29 && (ly==0 || todayMonth>1)){ //day가 2월 29일 일때
                    // A leap year reaches this point only once February is over, so the search
                    // starts from next year. The loop then climbs until a year divisible by 4 but
                    // not by 100, or divisible by 400.
                    if(ly==1)
                        nYear++;
                    while (!((nYear % 400 == 0) || ((nYear % 4 == 0) && (nYear % 100 != 0)))) {
                        nYear++;
                    }
                    // r is recounted to February 29 of the year found, and that year is the one
                    // displayed.
                    dCal.set(nYear, ddayMonth, ddayDay);
                    d = dCal.getTimeInMillis();
                    r = d/(24*60*60*1000) - t/(24*60*60*1000);
                    newYear = String.valueOf(nYear);
                    newMonth = String.valueOf(ddayMonth+1);
                    newDay = String.valueOf(ddayDay);
                    ddayString = String.valueOf(((int)r));
                    while (ddayString.length()<8)
                        ddayString = "0"+ddayString;
                    if(!alarm.equals("0")){
                        ddayMillis = dCal.getTimeInMillis();
                        alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                    }
                } else if((int)r>0){ //남은 일수가 양수 일때
                    // The stored date is still ahead, maybe in a later year, and the count runs to it.
                    newYear = year;
                    newMonth = String.valueOf(ddayMonth+1);
                    newDay = String.valueOf(ddayDay);
                    ddayString = String.valueOf(((int)r));
                    while (ddayString.length()<8)
                        ddayString = "0"+ddayString;
                    if(!alarm.equals("0")){
                        ddayMillis = dCal.getTimeInMillis();
                        alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                    }
                } else { //남은 일수가 0 일때 or 음수일때
                    // Same month and day as today counts as the D-Day itself, whatever year was
                    // stored, so the alarm is worked out from today's date.
                    if(ddayMonth==todayMonth&&ddayDay==todayDay){ //당일
                        // The three-argument set keeps the zeroed time, so ddayMillis is today's
                        // midnight.
                        dCal.set(todayYear, ddayMonth, ddayDay);
                        newYear = String.valueOf(todayYear);
                        newMonth = String.valueOf(ddayMonth+1);
                        newDay = String.valueOf(ddayDay);
                        ddayString = "00000000";
                        if(!alarm.equals("0")){
                            ddayMillis = dCal.getTimeInMillis();
                            alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                        }
                    } else if(ddayYear==todayYear){ //금년
                        // r is not positive and the stored year is this year, so the date is on or
                        // before today. A month already past moves the repeat to next year, and r
                        // is recounted to it.
                        if(ddayMonth<todayMonth){ //여기서 부터 매년 계산
                            dCal.set(todayYear+1, ddayMonth, ddayDay);
                            d = dCal.getTimeInMillis();
                            r = d / (24 * 60 * 60 * 1000) - t / (24 * 60 * 60 * 1000);
                            newYear = String.valueOf(todayYear+1);
                            newMonth = String.valueOf(ddayMonth+1);
                            newDay = String.valueOf(ddayDay);
                            ddayString = String.valueOf((int) r);
                            while (ddayString.length() < 8)
                                ddayString = "0" + ddayString;
                            if (!alarm.equals("0")) {
                                ddayMillis = dCal.getTimeInMillis();
                                alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                            }
                        } else if(ddayDay<todayDay) {//날이 오늘보다 작다   //여기서 부터 매년 계산
                            dCal.set(todayYear+1, ddayMonth, ddayDay);
                            d = dCal.getTimeInMillis();
                            r = d / (24 * 60 * 60 * 1000) - t / (24 * 60 * 60 * 1000);
                            newYear = String.valueOf(todayYear+1);
                            newMonth = String.valueOf(ddayMonth+1);
                            newDay = String.valueOf(ddayDay);
                            ddayString = String.valueOf((int) r);
                            while (ddayString.length() < 8)
                                ddayString = "0" + ddayString;
                            if (!alarm.equals("0")) {
                                ddayMillis = dCal.getTimeInMillis();
                                alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                            }
                        } else { //날이 오늘 보다 크다
                            // Otherwise the date stays in this year and r is recounted from it.
                            dCal.set(todayYear, ddayMonth, ddayDay);
                            d = dCal.getTimeInMillis();
                            r = d / (24 * 60 * 60 * 1000) - t / (24 * 60 * 60 * 1000);
                            newYear = String.valueOf(todayYear);
                            newMonth = String.valueOf(ddayMonth+1);
                            newDay = String.valueOf(ddayDay);
                            ddayString = String.valueOf((int) r);
                            while (ddayString.length() < 8)
                                ddayString = "0" + ddayString;
                            if (!alarm.equals("0")) {
                                ddayMillis = dCal.getTimeInMillis();
                                alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                            }
                        }
                    } else { //매년 계산
                        // For a different stored year only month and day matter. A month still to
                        // come this year, or a later day in this month, keeps the repeat in this
                        // year.
                        if(ddayMonth>todayMonth){
                            dCal.set(todayYear, ddayMonth, ddayDay);
                            d = dCal.getTimeInMillis();
                            r = d / (24 * 60 * 60 * 1000) - t / (24 * 60 * 60 * 1000);
                            newYear = String.valueOf(todayYear);
                            newMonth = String.valueOf(ddayMonth+1);
                            newDay = String.valueOf(ddayDay);
                            ddayString = String.valueOf((int) r);
                            while (ddayString.length() < 8)
                                ddayString = "0" + ddayString;
                            if (!alarm.equals("0")) {
                                ddayMillis = dCal.getTimeInMillis();
                                alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                            }
                        } else if(ddayMonth==todayMonth && ddayDay>todayDay){//날이 오늘보다 크다
                            dCal.set(todayYear, ddayMonth, ddayDay);
                            d = dCal.getTimeInMillis();
                            r = d / (24 * 60 * 60 * 1000) - t / (24 * 60 * 60 * 1000);
                            newYear = String.valueOf(todayYear);
                            newMonth = String.valueOf(ddayMonth+1);
                            newDay = String.valueOf(ddayDay);
                            ddayString = String.valueOf((int) r);
                            while (ddayString.length() < 8)
                                ddayString = "0" + ddayString;
                            if (!alarm.equals("0")) {
                                ddayMillis = dCal.getTimeInMillis();
                                alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                            }
                        } else { //다음해로
                            // The month is past, or it is this month with an earlier day, so the
                            // next repeat is next year. The same month and day was already handled
                            // as the D-Day.
                            dCal.set(todayYear+1, ddayMonth, ddayDay);
                            d = dCal.getTimeInMillis();
                            r = d / (24 * 60 * 60 * 1000) - t / (24 * 60 * 60 * 1000);
                            newYear = String.valueOf(todayYear+1);
                            newMonth = String.valueOf(ddayMonth+1);
                            newDay = String.valueOf(ddayDay);
                            ddayString = String.valueOf((int) r);
                            while (ddayString.length() < 8)
                                ddayString = "0" + ddayString;
                            if (!alarm.equals("0")) {
                                ddayMillis = dCal.getTimeInMillis();
                                alarmMillis = ddayMillis - alarmDayMillis + alarmTimeMillis;
                            }
                        }
                    }
                }
                break;
            // Types outside 1 to 3 leave newYear, newMonth, newDay and ddayString null and both
            // millisecond fields at 0.
            default :
                break;
        }
    }

    // Calculation class에서 계산된 값들을 전달하기 위해 필요한 메소드를 선언
    public String getTitle() {
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getType() {return type;}

    public void setType(String type){
        this.type = type;
    }

    /**
     * For type 1, and for the yearly case whose stored date is still ahead, this is the year
     * string exactly as passed in.
     */
    public String getnewYear(){
        return newYear;
    }

    public void setnewYear(String newYear){ this.newYear = newYear;}

    /**
     * 1-based month string, unlike the 0-based month given to the constructor.
     */
    public String getnewMonth(){ return newMonth;}

    public void setnewMonth(String newMonth){ this.newMonth = newMonth;}

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority){
        this.priority = priority;
    }

    /**
     * Eight characters; a leading "1" marks a fixed date that is already past.
     */
    public String getddayString() {return ddayString;}

    public void setddayString(String ddayString){
        this.ddayString = ddayString;
    }

    public String getnewDay(){ return newDay;}

    public void setnewDay(String newDay){ this.newDay = newDay;}

    /**
     * Boxes the primitive field, so this never returns null; 0 means no alarm was computed.
     */
    public Long getddayMillis(){ return ddayMillis;}

    /**
     * Unboxing a null argument throws NullPointerException. alarmMillis is not recomputed from the
     * new value.
     */
    public void setddayMillis(Long ddayMillis){ this.ddayMillis = ddayMillis;}

    public Long getalarmMillis(){ return alarmMillis;}

    /**
     * Unboxing a null argument throws NullPointerException; no other field changes.
     */
    public void setalarmMillis(Long alarmMillis){ this.alarmMillis = alarmMillis;}

}
