package net.model;

/**
 * One scanned record: its type (zxing's result type name), content, date, time and favourite flag.
 */
public class HistoryRecord {
	public int id;
	public String type;
	public String content;
	public String date;
	public String time;
	/**
	 * 0 is not a favourite. getFavorites returns rows above 0.
	 */
	public int isFav;
}
