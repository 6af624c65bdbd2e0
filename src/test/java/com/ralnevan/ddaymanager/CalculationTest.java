package com.ralnevan.ddaymanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Calculation's rules for the three types, against today's real date. */
public class CalculationTest {

	private static Calendar today() {
		Calendar c = Calendar.getInstance();
		// Midnight makes the difference between two such days a whole number of days.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static Calendar plus(int days) {
		Calendar c = today();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	/** "code next-date" as the screens show them: the 8-character code, then year.month.day. */
	private static String calc(String type, Calendar stored) {
		Calculation cal = new Calculation("t", type, "3.0", String.valueOf(stored.get(Calendar.YEAR)),
				String.valueOf(stored.get(Calendar.MONTH)), String.valueOf(stored.get(Calendar.DAY_OF_MONTH)), "0", "0");
		return cal.getddayString() + " " + cal.getnewYear() + "." + cal.getnewMonth() + "." + cal.getnewDay();
	}

	/** What the screens should show for a countdown to next. */
	private static String expect(Calendar next) {
		// The result is rounded because a daylight-saving day is 23 or 25 hours, not 86400000 ms.
		// For example, five days ahead gives "00000005".
		long days = Math.round((next.getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
		return String.format("%08d", days) + " " + next.get(Calendar.YEAR) + "." + (next.get(Calendar.MONTH) + 1)
				+ "." + next.get(Calendar.DAY_OF_MONTH);
	}

	/** The first day from today on whose month and day (or day alone, month -1) match. */
	private static Calendar nextOn(int month, int day) {
		Calendar c = today();
		// A month of -1 matches any month. A 29 February search can run several years ahead, but
		// it ends.
		while (c.get(Calendar.DAY_OF_MONTH) != day || (month >= 0 && c.get(Calendar.MONTH) != month)) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c;
	}

	/** Checks calc on another day than today: Calendar.getInstance() answers from that day. */
	private static void assertOn(Calendar day, Calendar next, String type, Calendar stored) {
		// CALLS_REAL_METHODS keeps the other Calendar statics real. A clone per call lets
		// Calculation change its Calendar without moving the fixed day.
		try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
			clock.when(Calendar::getInstance).thenAnswer(call -> day.clone());
			assertEquals(expect(next), calc(type, stored));
		}
	}

	@Test
	public void aDateCountsDownToItsDayThenCountsUpWithALeadingOne() {
		assertEquals(expect(plus(5)), calc("1", plus(5)));
		assertEquals(expect(today()), calc("1", today()));
		// Twelve days ago gives the leading 1 plus 12.
		assertEquals("10000012", calc("1", plus(-12)).substring(0, 8));
	}

	@Test
	public void monthlyCountsToTheNextMonthThatHasTheDay() {
		Calendar stored = Calendar.getInstance();
		// 31 runs past the end of every shorter month: it moves to the next month that has a 31st
		for (int day : new int[] { 1, 15, 28, 31, today().get(Calendar.DAY_OF_MONTH) }) {
			// The year 2000 is ignored for monthly entries; only the day counts.
			stored.set(2000, Calendar.JANUARY, day);
			assertEquals("day " + day, expect(nextOn(-1, day)), calc("2", stored));
		}
		// on 31 January a 30th goes past February, which has none
		stored.set(2000, Calendar.JANUARY, 30);
		// From 31 January 2027 at 10:00, the next 30th falls in March.
		assertOn(new GregorianCalendar(2027, Calendar.JANUARY, 31, 10, 0), new GregorianCalendar(2027, Calendar.MARCH, 30),
				"2", stored);
	}

	@Test
	public void yearlyCountsToTheNextAnniversary() {
		for (int days : new int[] { 10, 0, -10 }) {
			Calendar stored = plus(days);
			// A 29 February stored date is moved back a day, so the anniversary exists in every
			// year.
			if (stored.get(Calendar.MONTH) == Calendar.FEBRUARY && stored.get(Calendar.DAY_OF_MONTH) == 29) {
				stored = plus(days - 1);
			}
			assertEquals("today " + days, expect(nextOn(stored.get(Calendar.MONTH), stored.get(Calendar.DAY_OF_MONTH))),
					calc("3", stored));
		}
		// a first anniversary in a later year counts to that year
		Calendar later = plus(800).get(Calendar.DAY_OF_MONTH) == 29 ? plus(801) : plus(800);
		assertEquals(expect(later), calc("3", later));
	}

	@Test
	public void yearlyAnniversaryTodayFromAPastYearSetsItsAlarmForToday() {
		Calendar past = plus(0);
		past.add(Calendar.YEAR, -5);
		if (past.get(Calendar.DAY_OF_MONTH) != today().get(Calendar.DAY_OF_MONTH)) {
			past = plus(0); // 29 February: that day five years ago was 1 March
			past.add(Calendar.YEAR, -4);
		}
		Calculation cal = new Calculation("t", "3", "3.0", String.valueOf(past.get(Calendar.YEAR)),
				String.valueOf(past.get(Calendar.MONTH)), String.valueOf(past.get(Calendar.DAY_OF_MONTH)), "1", "9");
		assertEquals("00000000", cal.getddayString());
		// Alarm kind 1 with time 9 puts the alarm at 9:00 today. Dividing by 1000 drops the
		// milliseconds Calculation keeps.
		assertEquals(today().getTimeInMillis() + 9 * 3600000L, cal.getalarmMillis().longValue() / 1000 * 1000);
	}

	@Test
	public void yearly29FebruaryMovesToTheNextLeapYear() {
		Calendar stored = Calendar.getInstance();
		stored.set(2024, Calendar.FEBRUARY, 29);
		String result = calc("3", stored);
		int year = today().get(Calendar.YEAR);
		// Gregorian leap years: divisible by 4, except centuries not divisible by 400.
		if (year % 4 != 0 || (year % 100 == 0 && year % 400 != 0)) {
			assertEquals(expect(nextOn(Calendar.FEBRUARY, 29)), result);
		} else {
			// a leap year: the day exists this year, and is shown as 29 February
			assertEquals(".2.29", result.substring(result.indexOf('.'), result.length()));
		}
	}
}
