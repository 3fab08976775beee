package com.syverio.gcl;

import android.content.Context;

import com.syverio.gcl.dao.CoachesDao;
import com.syverio.gcl.dao.GymnastsDao;
import com.syverio.gcl.dao.LevelsDao;
import com.syverio.gcl.model.Coach;
import com.syverio.gcl.model.Gymnast;

/** Records a test needs before it starts, stored through the app's own DAOs. */
public final class Records {

	private Records() {
	}

	/** A gymnast at the first level, read back as the app lists it. */
	public static Gymnast gymnast(Context context, String first, String last, int gender) {
		Gymnast gymnast = new Gymnast(0);
		gymnast.setFirstName(first);
		gymnast.setLastName(last);
		gymnast.setGender(gender);
		gymnast.setAthleteId("");
		gymnast.setLevel(new LevelsDao(context).getLevel(1));
		new GymnastsDao(context).addGymnast(gymnast);
		return new GymnastsDao(context).getGymnast(gymnast.getId());
	}

	public static void coach(Context context, String first, String last, int gender) {
		Coach coach = new Coach(0);
		coach.setFirstName(first);
		coach.setLastName(last);
		coach.setGender(gender);
		new CoachesDao(context).addCoach(coach);
	}
}
