package com.syverio.gcl.helper;

import com.syverio.gcl.model.GymnastMeetInfo;

import java.util.List;

/**
 * A gymnast can compete in many MeetInfos.  This interface lets us know that we
 * can get a handle to all of them.
 */
public interface GymnastMeetScores {
	/**
	 * Returns one entry for each meet the gymnast competed in.
	 */
	List<GymnastMeetInfo> getGymnastMeetInfos();
}
