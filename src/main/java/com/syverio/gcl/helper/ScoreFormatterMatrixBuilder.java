/*
 * Turns one group of GymnastMeetInfo entries into a score grid for ScoreFormatter. There is one
 * row per entry in list order. Column 0 holds the all-around total, and columns 1 to n hold the
 * events in static-event order, each cell holding a score and a place. The builder also records
 * which columns any entry used, so the formatter can skip the others.
 */
package com.syverio.gcl.helper;

import android.annotation.SuppressLint;

import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.EventScore;
import com.syverio.gcl.model.GymnastMeetInfo;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreFormatterMatrixBuilder {
	private List<Event> staticEvents;
	private Map<Long, Event> staticEventsMap;
	private Map<Integer, Event> usedEventsColumnMap;
	private NumberFormat numberFormat;
	
	public ScoreFormatterMatrixBuilder(List<Event> newStaticEvents) {
		init(newStaticEvents);
	}
	
	public double[][][] getMatrix(List<GymnastMeetInfo> gymnastMeetInfos) {
		return createMatrix(gymnastMeetInfos);
	}
	
	public Map<Integer, Event> getUsedEventsColumnMap() {
		return usedEventsColumnMap;
	}
	
	private void init(List<Event> newEvents) {
		staticEvents = newEvents;
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(3);
		numberFormat.setMinimumFractionDigits(1);
		createEventMap();
	}
	
	private void createEventMap() {
		staticEventsMap = new HashMap<Long, Event>();
		
		for (int i = 0; i < staticEvents.size(); i++) {
			staticEventsMap.put(staticEvents.get(i).getId(), staticEvents.get(i));
		}
	}
	
	/**
	 * Every scored event id must be among the static events; otherwise the column lookup returns
	 * null and unboxing it throws NullPointerException. Example: static ids 5, 7 and 9 map to
	 * columns 1, 2 and 3. A score of 9.1 in place 3 for event 7 sets matrix[i][2] to {9.1, 3} and
	 * adds 9.1 to matrix[i][0][0]. A second score for the same event overwrites the cell, but both
	 * scores add to the total.
	 */
	@SuppressLint("UseSparseArrays")
	private double[][][] createMatrix(List<GymnastMeetInfo> gymnastMeetInfos) {
		double[][][] matrix;
		Map<Long, Integer> eventsColumnMap;
		List<EventScore> eventScores;
		EventScore es;
		long eseid;
		
		eventsColumnMap = new HashMap<Long, Integer>();
		usedEventsColumnMap = new HashMap<Integer, Event>();

		for (int i = 0; i < staticEvents.size(); i++) {
			eventsColumnMap.put(staticEvents.get(i).getId(), i + 1);
		}

		matrix = new double[gymnastMeetInfos.size()][staticEvents.size() + 1][2];
		
		initializeMatrix(matrix);
			
		for (int i = 0; i < gymnastMeetInfos.size(); i++) {
			GymnastMeetInfo gymnastMeetInfo = gymnastMeetInfos.get(i);
			eventScores = gymnastMeetInfo.getEventScores();
			for (int j = 0; j < eventScores.size(); j++) {
				es = eventScores.get(j);
				eseid = es.getEvent().getId();
				int index = eventsColumnMap.get(eseid);
				usedEventsColumnMap.put(index, staticEventsMap.get(eseid));
				// put the actual score
				matrix[i][index][0] = es.getScore();
				// put the event place
				matrix[i][index][1] = es.getPlace();
				
				// now keep track of the total = All-around score
				matrix[i][0][0] += es.getScore();
			}
		}
		
		return matrix;
	}

	private void initializeMatrix(double[][][] matrix) {
		for (int i = 0; i < matrix.length; i++) {
			// initialize all around score to 0
			matrix[i][0][0] = 0;
			// now for each event: initialize score and event place to -1 (events that have not been performed)
			for (int j = 1; j < matrix[i].length; j++) {
				matrix[i][j][0] = -1;
				matrix[i][j][1] = -1;
			}
		}
	}
}
