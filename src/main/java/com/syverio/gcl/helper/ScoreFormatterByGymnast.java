/*
 * Reports by gymnast: each gymnast is one group titled by their display name, and that gymnast's
 * meet infos are the rows. Each row is named by meet name and date under a meet-name column
 * heading. getGymnastMeetInfos returns null once the index passes the end of the list, which ends
 * the base class loops.
 */
package com.syverio.gcl.helper;

import android.content.Context;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.GymnastMeetInfo;

import java.util.ArrayList;
import java.util.List;

public class ScoreFormatterByGymnast extends ScoreFormatter {
	public ScoreFormatterByGymnast(Context newContext, List<Event> newStaticEvents, List<Gymnast> newGymnasts, FormatType anOutputFormat) {
		context = newContext;
		gymnasts = newGymnasts;
		init(newStaticEvents, anOutputFormat);
	}
	
	/**
	 * Wraps the single gymnast in a new list, so both constructors give the same indexed groups.
	 */
	public ScoreFormatterByGymnast(Context newContext, List<Event> newStaticEvents, Gymnast newGymnast, FormatType anOutputFormat) {
		context = newContext;
		gymnasts = new ArrayList<Gymnast>();
		gymnasts.add(newGymnast);
		init(newStaticEvents, anOutputFormat);
	}
	

	@Override
	protected List<GymnastMeetInfo> getGymnastMeetInfos(int index) {
		List<GymnastMeetInfo> gymnastMeetInfos = null;
		
		if (index < gymnasts.size()) {
			gymnastMeetInfos = gymnasts.get(index).getGymnastMeetInfos();
		}
		
		return gymnastMeetInfos;
	}

	@Override
	protected String getMainTitle(int index) {
		return gymnasts.get(index).getDisplayName();
	}

	@Override
	protected String getNameForRow(GymnastMeetInfo gmi) {
		return gmi.getMeet().getName() + " - " + gmi.getMeet().getMeetDateMDY();
	}

	@Override
	protected String getNameForHeader() {
		return context.getResources().getString(R.string.lbl_meet_name);
	}
}
