/*
 * Reports by meet: each meet is one group titled by its display name, and its gymnasts' meet infos
 * are the rows. Each row is named by gymnast under a gymnast-name column heading. After the last
 * meet, getGymnastMeetInfos returns null, which ends the base class loops.
 */
package com.syverio.gcl.helper;

import android.content.Context;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.GymnastMeetInfo;
import com.syverio.gcl.model.Meet;

import java.util.ArrayList;
import java.util.List;

public class ScoreFormatterByMeet extends ScoreFormatter {
	public ScoreFormatterByMeet(Context newContext, List<Event> newStaticEvents, List<Meet> newMeets, FormatType anOutputFormat) {
		context = newContext;
		meets = newMeets;
		init(newStaticEvents, anOutputFormat);
	}
	
	/**
	 * Wraps the single meet in a new list, so both constructors index groups the same way.
	 */
	public ScoreFormatterByMeet(Context newContext, List<Event> newStaticEvents, Meet newMeet, FormatType anOutputFormat) {
		context = newContext;
		meets = new ArrayList<Meet>();
		meets.add(newMeet);
		init(newStaticEvents, anOutputFormat);
	}

	@Override
	protected String getMainTitle(int index) {
		return meets.get(index).getDisplayName();
	}

	@Override
	protected String getNameForHeader() {
		return context.getResources().getString(R.string.lbl_gymnast_name);
	}

	@Override
	protected String getNameForRow(GymnastMeetInfo gmi) {
		return gmi.getGymnast().getDisplayName();
	}

	@Override
	protected List<GymnastMeetInfo> getGymnastMeetInfos(int index) {
		List<GymnastMeetInfo> gymnastMeetInfos = null;
		
		if (index < meets.size()) {
			gymnastMeetInfos = meets.get(index).getGymnastMeetInfos();
		}
		
		return gymnastMeetInfos;
	}
}
