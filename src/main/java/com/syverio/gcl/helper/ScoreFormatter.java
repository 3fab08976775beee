/*
 * Builds score reports for a series of groups. Each group is one list of GymnastMeetInfo entries
 * that a subclass hands out by index until it returns null. Plain text is built in its own pass.
 * HTML and CSV are built together by createOutput: for each group it gets a column matrix from
 * ScoreFormatterMatrixBuilder, writes a header row and then one row per entry. Once a result field
 * is set, its getter returns that text instead of rebuilding it. Subclasses must set context and
 * call init before any getter runs.
 */
package com.syverio.gcl.helper;

import android.content.Context;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.EventScore;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.GymnastMeetInfo;
import com.syverio.gcl.model.Meet;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class ScoreFormatter {
	/**
	 * Holds the page head and its style sheet. The {0} slot is filled with the scores label, and
	 * createHtmlEmailFormat must find this exact filled text inside htmlFormat to swap it out.
	 */
	private static final String HTML_BEGIN = "<html><head><title>{0}</title><style> body {background:#22b0d4;} table, th {border:1px solid black; background:#22d4c2; padding:5px;} td {background:#00ffe5; border:1px solid blue; text-align:right; padding:5px;}</style></head><body>";
	private static final String HTML_EMAIL_BEGIN = "<html><head><title>{0}</title><body style=\"{background:#22b0d4}\">";
    private static final String HTML_END = "</body></html>";
    
    /**
     * These email replacements cover only the opening of each tag and stop before the closing '>',
     * so the tag's own attributes, such as align, stay after the inserted style.
     */
    private static final String TABLE = "<table style=\"{border:1px solid black; background:#22d4c2; padding:5px;}\"";
    private static final String TABLE_TH = "<th style=\"{border:1px solid black; background:#22d4c2; padding:5px;}\"";
    private static final String TABLE_TD = "<td style=\"{background:#00ffe5; border:1px solid blue; padding:5px; text-align:right;}\"";
    
	/**
	 * The row writers test only for HTML, CSV or BOTH. Plain text ignores this value.
	 */
	public enum FormatType {HTML, CSV, BOTH, PLAIN};
	/**
	 * Each subclass constructor fills the list it uses; getMainTitle and getGymnastMeetInfos index
	 * into that list.
	 */
	protected List<Meet> meets;
	protected List<Gymnast> gymnasts;
	protected Context context= null;
	private List<Event> staticEvents;
	/**
	 * Maps column number to event for the group being written and is replaced from the matrix
	 * builder for every group. A missing key means no entry in that group scored that event.
	 */
	private Map<Integer, Event> usedEventsColumnMap;
	private FormatType outputFormat;
	private NumberFormat numberFormat;
	private NumberFormat csvNumberFormat;
	
    /**
     * Holds the cached outputs; null means not built yet.
     */
    private String htmlFormat;
	private String htmlEmailFormat;
	private String plainTextFormat;
	private String csvFormat;
	
	/**
	 * Scores print with one to three decimals: 9 becomes "9.0" and 9.4567 becomes "9.457". The
	 * decimal separator follows the default locale, except in csv, where a comma separates the
	 * fields and scores always use a point.
	 */
	protected void init(List<Event> newEvents, FormatType anOutputFormat) {
		staticEvents = newEvents;
		outputFormat = anOutputFormat;
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(3);
		numberFormat.setMinimumFractionDigits(1);
		csvNumberFormat = NumberFormat.getInstance(Locale.US);
		csvNumberFormat.setMaximumFractionDigits(3);
		csvNumberFormat.setMinimumFractionDigits(1);
	}
	
	protected abstract String getMainTitle(int index);
	protected abstract String getNameForHeader();
	protected abstract String getNameForRow(GymnastMeetInfo gmi);
	protected abstract List<GymnastMeetInfo> getGymnastMeetInfos(int index);
	
	/**
	 * HTML and CSV come from the same pass, so calling getCsvFormat after this returns CSV without
	 * rebuilding.
	 */
	public String getHtmlFormat() {
		createHtmlFormat();
		return htmlFormat;
	}
	
	public String getHtmlEmailFormat() {
		createHtmlEmailFormat();
		return htmlEmailFormat;
	}
	
	public String getPlainTextFormat() {
		createPlainText();
		return plainTextFormat;
	}
	
	public String getCsvFormat() {
		createCSVFormat();
		return csvFormat;
	}

	/**
	 * Lists each group as a title followed, per entry, by its name, one line per event score with
	 * its place, and an all-around line holding the sum of those scores. Unlike the tables, this
	 * lists every entry, even one with no scores.
	 */
	private void createPlainText() {
		if (plainTextFormat == null) {
			plainTextFormat = "";
			
			int index = 0;
			List<GymnastMeetInfo> gymnastMeetInfos = getGymnastMeetInfos(index);
			
			// Past the last group, getGymnastMeetInfos returns null, which ends the loop.
			while (gymnastMeetInfos != null) {
				String title = context.getResources().getString(R.string.lbl_scores_for);
				
				plainTextFormat += title + " " + getMainTitle(index) + " - ";
				
				for (GymnastMeetInfo gymnastMeetInfo : gymnastMeetInfos) {
					plainTextFormat += getNameForRow(gymnastMeetInfo) + " \n";
					
					List<EventScore> eventScores = gymnastMeetInfo.getEventScores();
					
					double totalScore = 0;
					
					for (int j = 0; j < eventScores.size(); j++) {
						EventScore es = eventScores.get(j);
						plainTextFormat += es.getEvent().getName() + ": " + numberFormat.format(es.getScore()) + " (" +  es.getPlaceAsString() + "); \n";
						totalScore += es.getScore();
					}
					
					plainTextFormat += context.getResources().getString(R.string.lbl_aa_score) + ": " + numberFormat.format(totalScore) + "\n";
				}
				index++;
				gymnastMeetInfos = getGymnastMeetInfos(index);
			}
		}
	}
	
	private void createCSVFormat() {
		if (csvFormat == null) {
			createOutput();
		}
	}
	
	private void createHtmlFormat() {
		if (htmlFormat == null) {
			createOutput();
		}
	}

	private void createHtmlEmailFormat() {
		String htmlEmailBegin;
		String htmlBegin;
		
		// While the email text is not cached, createOutput runs again and also overwrites
		// htmlFormat and csvFormat. The styled head is then swapped for a plain one, and every
		// table, header cell and data cell gets the same styles inline.
		if (htmlEmailFormat == null) {
			createOutput();
			
			htmlBegin = HTML_BEGIN.replace("{0}", context.getResources().getString(R.string.lbl_scores));
			htmlEmailBegin = HTML_EMAIL_BEGIN.replace("{0}", context.getResources().getString(R.string.lbl_scores));
			
			// The swap works only because createOutput starts htmlFormat with this same filled
			// HTML_BEGIN. If the two texts differed, nothing would be replaced.
			htmlEmailFormat = htmlFormat.replace(htmlBegin, htmlEmailBegin);
			htmlEmailFormat = htmlEmailFormat.replace("<table", TABLE);
			htmlEmailFormat = htmlEmailFormat.replace("<th", TABLE_TH);
			htmlEmailFormat = htmlEmailFormat.replace("<td", TABLE_TD);
		}
	}
	
	/**
	 * Resets both outputs and then writes one table per group. The HTML page always begins with
	 * HTML_BEGIN and ends with HTML_END, whatever outputFormat is.
	 */
	private void createOutput() {
		double[][][] matrix;
		ScoreFormatterMatrixBuilder matrixBuilder;
		int index = 0;
		List<GymnastMeetInfo> gymnastMeetInfos;
		String displayName;
		int totalEvents;

		csvFormat = "";
		htmlFormat = HTML_BEGIN.replace("{0}", context.getResources().getString(R.string.lbl_scores));	
		
		gymnastMeetInfos = getGymnastMeetInfos(index);
		// One builder serves every group. Each getMatrix call replaces its used-columns map, so
		// that map must be read right after, before the next group.
		matrixBuilder = new ScoreFormatterMatrixBuilder(staticEvents);
		while (gymnastMeetInfos != null) {
			matrix = matrixBuilder.getMatrix(gymnastMeetInfos);		
			usedEventsColumnMap = matrixBuilder.getUsedEventsColumnMap();
			
			displayName = getMainTitle(index);
			// The header returns the number of used event columns. Zero means no entry scored
			// anything; then no header was written, and the no-entries message takes the table's
			// place.
			totalEvents = createHeaderRow(displayName);
			if (totalEvents > 0) {
				createTableRows(gymnastMeetInfos, matrix, totalEvents);
			} else {
				createNoEntriesMessage();
			}
			
			index++;
			gymnastMeetInfos = getGymnastMeetInfos(index);
		}
		
		htmlFormat += HTML_END;
	}
	
	/**
	 * Walks the columns in static-event order and writes only the used ones, so the header lines
	 * up with the cells that createTableRow writes. HTML gets two header rows: event names
	 * spanning two columns, then a Score and Place pair under each, plus an all-around pair. CSV
	 * gets one comma-separated line: the name label, each event name followed by the place label
	 * in parentheses, then the all-around label. Nothing is appended when no column is used.
	 */
	private int createHeaderRow(String displayName) {
		int totalEvents;
		int eventCount;
		String title;
		String tempHtmlFormat;
		String tempCsvFormat;
		String subHeadings;
		
		title = context.getResources().getString(R.string.lbl_scores_for) + " " + displayName;
		tempHtmlFormat = "";
		tempCsvFormat = "";
			
		if (outputFormat == FormatType.HTML || outputFormat == FormatType.BOTH) {
			tempHtmlFormat += "<h1 align=\"center\">" + title + "</h1>";
			tempHtmlFormat += "<table align=\"center\"><tr><th rowspan=\"2\">" + getNameForHeader() + "</th>";
		}
		
		if (outputFormat == FormatType.CSV || outputFormat == FormatType.BOTH) {
			tempCsvFormat += "\n" + title + "\n";
			tempCsvFormat += getNameForHeader() + ", ";
		}
				
		// Collects the second HTML header row, which is attached only after the all-around pair
		// closes the first row.
		subHeadings = "<tr>";		
		
		eventCount = 0;
		totalEvents = 0;

		for (int i = 1; i <= staticEvents.size(); i++) {
			Event event = usedEventsColumnMap.get(i);
			
			if (event != null) {
				totalEvents++;

				if (outputFormat == FormatType.HTML || outputFormat == FormatType.BOTH) {
					tempHtmlFormat += "<th colspan=\"2\">" + event.getName() + "</th>";
					subHeadings += "<th>" + context.getResources().getString(R.string.lbl_score) + "</th><th>" + context.getResources().getString(R.string.lbl_event_place) + "</th>";
				}
				
				if (outputFormat == FormatType.CSV || outputFormat == FormatType.BOTH) {
					// eventCount adds commas only between events, because the name column already
					// ended with ", ".
					if (eventCount > 0) {
						tempCsvFormat += ", ";
					}
					tempCsvFormat += event.getName() + " (" + context.getResources().getString(R.string.lbl_event_place) + ")";
					eventCount++;
				}
			}
		}
		
		if (totalEvents > 0) {
			tempHtmlFormat += "<th colspan=\"2\">" + context.getResources().getString(R.string.lbl_aa_score) + "</th></tr>";
			subHeadings += "<th>" + context.getResources().getString(R.string.lbl_score) + "</th><th>" + context.getResources().getString(R.string.lbl_event_place) + "</th></tr>";
			tempHtmlFormat += subHeadings;
			
			tempCsvFormat += ", " + context.getResources().getString(R.string.lbl_aa_score);
			
			htmlFormat += tempHtmlFormat;
			csvFormat += tempCsvFormat;
		}
		
		return totalEvents;
	}
	
	/**
	 * Writes a row only for an entry whose all-around total is above zero, so an entry with no
	 * scores is dropped. The table is closed even when no row was written, and the no-entries
	 * message then follows it.
	 */
	private void createTableRows(List<GymnastMeetInfo> gymnastMeetInfos, double[][][] matrix, int totalEvents) {
		int rowsCount;
		
		rowsCount = 0;
		
		for (int i = 0; i < gymnastMeetInfos.size(); i++) {
			if (matrix[i][0][0] > 0) {
				rowsCount++;
				createTableRow(gymnastMeetInfos.get(i), matrix, i);
			}
		}
		
		if (outputFormat == FormatType.HTML || outputFormat == FormatType.BOTH) {
			htmlFormat += "\n</table>";
		}

		if (outputFormat == FormatType.CSV || outputFormat == FormatType.BOTH) {
			csvFormat += "\n\n";
		}
		
		if (rowsCount == 0) {
			createNoEntriesMessage();
		}
	}
	
	/**
	 * Row i of the matrix belongs to gmi. A column with a score above zero prints the score and
	 * the place. A column this entry missed but another entry used prints blank cells to stay
	 * aligned. A column no entry used is skipped, as in the header. Example: columns 1 and 2 are
	 * used, and this entry has {9.25, 2} in column 1 and -1 in column 2. The row then shows 9.25
	 * and 2, two blank cells, and an all-around of 9.25.
	 */
	private void createTableRow(GymnastMeetInfo gmi, double[][][] matrix, int i) {
		double score;
		String nameForRow;
		
		nameForRow = getNameForRow(gmi);
		if (outputFormat == FormatType.HTML || outputFormat == FormatType.BOTH) {
			htmlFormat += "\n<tr><th align=\"left\">" + nameForRow + "</th>";
		}
		if (outputFormat == FormatType.CSV || outputFormat == FormatType.BOTH) {
			csvFormat += "\n" + nameForRow;
		}
		
		for (int j = 1; j < matrix[i].length; j++) {
			String score_str;
			String place_str;
			
			if (matrix[i][j][0] > 0) {
				score_str = numberFormat.format(matrix[i][j][0]);
				
				if (matrix[i][j][1] > 0) {
					// Places are stored as doubles in the matrix, so they are rounded back to
					// whole numbers. A place of zero or less shows as blank.
					place_str = "" + Math.round(matrix[i][j][1]);
				} else {
					place_str = "&nbsp;";
				}

				if (outputFormat == FormatType.HTML || outputFormat == FormatType.BOTH) {
					htmlFormat += "<td>" + score_str + "</td><td>" + place_str + "</td>";
				}

				if (outputFormat == FormatType.CSV || outputFormat == FormatType.BOTH) {
					// CSV writes the score and place in one field, such as ", 9.25 (2)", with a
					// point decimal in any locale.
					csvFormat += ", " + csvNumberFormat.format(matrix[i][j][0]) + " (" + place_str + ")";
				}
			} else if (usedEventsColumnMap.get(j) != null) {
				if (outputFormat == FormatType.HTML || outputFormat == FormatType.BOTH) {
					htmlFormat += "<td>&nbsp;</td><td>&nbsp;</td>";
				}
				
				if (outputFormat == FormatType.CSV || outputFormat == FormatType.BOTH) {
					csvFormat += ", ";
				}
			}
		}
		
		// Column 0 holds the all-around total. Its place comes from the entry itself and is left
		// blank unless above zero.
		score = matrix[i][0][0];
		String score_str = numberFormat.format(score);
		if (outputFormat == FormatType.HTML || outputFormat == FormatType.BOTH) {
			String placeInMeet;
			
			placeInMeet = "&nbsp;";
			if (gmi.getPlace() > 0) {
				placeInMeet = gmi.getPlaceAsString();
			}
			htmlFormat += "<td>" + score_str + "</td><td>" + placeInMeet + "</td></tr>";
		}
		
		if (outputFormat == FormatType.CSV || outputFormat == FormatType.BOTH) {
			csvFormat += ", " + csvNumberFormat.format(score);
			if (gmi.getPlace() > 0) {
				csvFormat += " (" +gmi.getPlaceAsString() + ")";
			}
		}
	}
	
	/**
	 * Runs both when no event column is used and when every entry's total is zero; in the second
	 * case the message follows the closed table.
	 */
	private void createNoEntriesMessage() {
		String message;
		
		message = context.getResources().getString(R.string.msg_no_entries);
		
		if (outputFormat == FormatType.HTML || outputFormat == FormatType.BOTH) {
			htmlFormat += "\n<h3 align=\"center\">" + message + "</h3>";
		}
		
		if (outputFormat == FormatType.CSV || outputFormat == FormatType.BOTH) {
			csvFormat += "\n" + message + "\n\n";
		}
	}
}
