package app.core;

public class KoreanLunisolarCalendar {
}
