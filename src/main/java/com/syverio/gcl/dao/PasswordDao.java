/*
 * Manages the single app user's password and security questions in the users table, and keeps a
 * shared-preferences flag in step with whether a password is set. Each SQL method hashes the
 * username and the supplied passwords, matches rows on both, sets messageId for the caller, and
 * calls close() in finally. "No password" is stored as the hash of the GC_NO_PASSWORD sentinel, so
 * isPasswordProtected works by trying to authenticate with it. Preference writes go through
 * commitChanges, which raises manualChange only while the commit runs.
 */
package com.syverio.gcl.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;

import com.syverio.gcl.R;
import com.syverio.gcl.model.AppUser;
import com.syverio.gcl.util.Utilities;

/**
 * Each edit() here is committed inside commitChanges rather than where it is created.
 */
@SuppressLint("CommitPrefEdits")
public class PasswordDao extends AbstractGCDao {

	/**
	 * Stands in as the password while none is set; createPassword uses it as the current password
	 * and removePassword stores it as the new one.
	 */
	public static final String GC_NO_PASSWORD = "GC_NO_PASSWORD";
	private static final String SQL_UPDATE_PASSWORD = 
			"UPDATE users SET password=? WHERE username=? AND password=?;";
	private static final String SQL_RESET_PASSWORD = 
			"UPDATE users SET password=? WHERE username=?;";
	private static final String SQL_UPDATE_PASSWORD_SECURITY_QA = 
			"UPDATE users SET password=?, security_question_1=?, security_answer_1=?, " +
			"security_question_2=?, security_answer_2=? WHERE username=? AND password=?;";
	private static final String SQL_UPDATE_SECURITY_QA = 
			"UPDATE users SET security_question_1=?, security_answer_1=?, " +
			"security_question_2=?, security_answer_2=? WHERE username=? AND password=?;";

	/**
	 * True only while commitChanges is committing, so code reached during that commit can tell
	 * this class made the change.
	 */
	private boolean manualChange;
	private boolean usePassword;
	/**
	 * Field initializers run after the super constructor call, so they can read the inherited
	 * context.
	 */
	private SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	private String keyUsePassword = context.getResources().getString(R.string.key_use_password);
	
	public PasswordDao(Context context) {
		super(context);
	}

	public boolean isPasswordProtected() {
		
		boolean isProtected = true;
		// A match on the sentinel's hash means no real password is stored.
		if(authenticate(GC_NO_PASSWORD))
			isProtected = false;
		
		boolean usePasswordSetting = sharedPrefs.getBoolean(keyUsePassword, false);
		
		// Rewrites the preference only when it disagrees with the database, so the database
		// decides. For example, a stored false with no sentinel match becomes true.
		if(isProtected != usePasswordSetting) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean(keyUsePassword, isProtected);
			commitChanges(editor);
		}
		return isProtected;
	}

	public boolean createPassword(AppUser appUser) {
		
		// Uses the sentinel as the current password, so the update matches only while no password
		// is set.
		boolean isSuccessful = updatePasswordAndSecurityQA(GC_NO_PASSWORD, appUser);
		if(isSuccessful) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean(keyUsePassword, true);
			commitChanges(editor);
		}
		return isSuccessful;
	}

	public boolean removePassword(String password) {
		
		boolean status = false;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		AppUser appUser = new AppUser();
		// Blanks the questions and answers, and sets the sentinel as the new password, which
		// clears protection.
		appUser.setSecurityQuestion1("");
		appUser.setSecurityAnswer1("");
		appUser.setSecurityQuestion2("");
		appUser.setSecurityAnswer2("");
		appUser.setPassword(GC_NO_PASSWORD);
		if(updatePasswordAndSecurityQA(password, appUser)) {
			// Removing the key makes later reads of it return their default.
			editor.remove(keyUsePassword);
			commitChanges(editor);
			status = true;
		}
		else {
			// On a wrong password the flag is forced back to true. The mismatch message replaces
			// the one set by the failed update.
			editor.putBoolean(keyUsePassword, true);
			commitChanges(editor);
			messageId = R.string.msg_old_password_mismatch;
		}
		return status;
	}

	public boolean authenticate(String password) {
		
		boolean sucessStatus = false;
		try {
			String username = getHashedUsername();
			String hashedPassword = getHashedPassword(username, password);

			String sql = "SELECT * from users WHERE username=? AND password=?;";
			Cursor cursor = null;
			SQLiteDatabase database = getReadableDatabase();
			String[] params = new String[] {username, hashedPassword};
			cursor = database.rawQuery(sql, params);
			cursor.moveToFirst();
			// One or more rows matching both hashes counts as a match. Any exception leaves the
			// result false.
			if(cursor.getCount() > 0) {
				sucessStatus = true;
			}
			cursor.close();
		} catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return sucessStatus;
	}

	/**
	 * Flips the stored flag and sets usePassword to the value before the flip. For example, a
	 * stored true becomes false while usePassword becomes true.
	 */
	public void rollbackSettingChange() {
		
		boolean currentValue = sharedPrefs.getBoolean(keyUsePassword, false);		
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(keyUsePassword, !currentValue);
		commitChanges(editor);
		usePassword = currentValue;
	}

	public boolean isUsePassword() {
		return usePassword;
	}

	public boolean isManualChange() {
		return manualChange;
	}

	private void commitChanges(SharedPreferences.Editor editor) {
		
		manualChange = true;
		editor.commit();
		manualChange = false;
	}	
	
	public boolean updatePasswordAndSecurityQA(String currentPassword, AppUser appUser) {
		
		boolean successStatus = false;
		String username = getHashedUsername();
		// Both passwords are hashed with the hashed username, the same way authenticate hashes
		// them, so the WHERE clause compares like with like.
		String hashedCurrentPassword = getHashedPassword(username, currentPassword);
		String hashedNewPassword = getHashedPassword(username, appUser.getPassword());
		
		try {
			SQLiteDatabase database = getWritableDatabase();
			SQLiteStatement stmt = database.compileStatement(SQL_UPDATE_PASSWORD_SECURITY_QA);
			stmt.bindString(1, hashedNewPassword);
			stmt.bindString(2, appUser.getSecurityQuestion1());
			stmt.bindString(3, appUser.getSecurityAnswer1());
			stmt.bindString(4, appUser.getSecurityQuestion2());
			stmt.bindString(5, appUser.getSecurityAnswer2());
			stmt.bindString(6, username);
			stmt.bindString(7, hashedCurrentPassword);

	    	// Zero rows means the current password did not match, so the failure message is set.
	    	if(stmt.executeUpdateDelete() > 0) {
				successStatus = true;
				messageId = R.string.msg_operation_successful;
			}
			else {
				messageId = R.string.msg_password_update_failed;			
			}
	    	stmt.close();
		} catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return successStatus;
	}

	public boolean updatePassword(String currentPassword, 	String newPassword) {
		
		boolean successStatus = false;
		String username = getHashedUsername();
		String hashedCurrentPassword = getHashedPassword(username, currentPassword);
		String hashedNewPassword = getHashedPassword(username, newPassword);
		
		try {
			SQLiteDatabase database = getWritableDatabase();
			// Changes only the password, and only when the current one matches.
			SQLiteStatement stmt = database.compileStatement(SQL_UPDATE_PASSWORD);
			stmt.bindString(1, hashedNewPassword);
			stmt.bindString(2, username);
			stmt.bindString(3, hashedCurrentPassword);

	    	if(stmt.executeUpdateDelete() > 0) {
				successStatus = true;
				messageId = R.string.msg_operation_successful;
			}
			else {
				messageId = R.string.msg_password_update_failed;			
			}
	    	stmt.close();
		} catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return successStatus;
	}

	public boolean resetPassword(String newPassword) {
		
		boolean successStatus = false;
		String username = getHashedUsername();
		String hashedNewPassword = getHashedPassword(username, newPassword);
		
		try {
			SQLiteDatabase database = getWritableDatabase();
			// Matches on the username alone, so no current password is needed, unlike the other
			// updates.
			SQLiteStatement stmt = database.compileStatement(SQL_RESET_PASSWORD);
			stmt.bindString(1, hashedNewPassword);
			stmt.bindString(2, username);

	    	if(stmt.executeUpdateDelete() > 0) {
				successStatus = true;
				messageId = R.string.msg_operation_successful;
			}
			else {
				messageId = R.string.msg_password_update_failed;			
			}
	    	stmt.close();
		} catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return successStatus;
	}
	
	public boolean updateSecurityQA(String password, AppUser appUser) {
		
		boolean successStatus = false;
		String username = getHashedUsername();
		String hashedPassword = getHashedPassword(username, password);
		
		try {
			SQLiteDatabase database = getWritableDatabase();
			// The password only selects the row here and is not changed.
			SQLiteStatement stmt = database.compileStatement(SQL_UPDATE_SECURITY_QA);
			stmt.bindString(1, appUser.getSecurityQuestion1());
			stmt.bindString(2, appUser.getSecurityAnswer1());
			stmt.bindString(3, appUser.getSecurityQuestion2());
			stmt.bindString(4, appUser.getSecurityAnswer2());
			stmt.bindString(5, username);
			stmt.bindString(6, hashedPassword);

	    	if(stmt.executeUpdateDelete() > 0) {
				successStatus = true;
				messageId = R.string.msg_operation_successful;
			}
			else {
				// Uses its own failure message, distinct from the password-update one.
				messageId = R.string.msg_sq_update_failed;			
			}
	    	stmt.close();
	    	
		} catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return successStatus;
	}
	
	public AppUser getAppUserSecurityQA() {
		
		AppUser appUser = null;
		try {
			String sql = "SELECT * from users WHERE username=?;";
			Cursor cursor = null;
			SQLiteDatabase database = getReadableDatabase();
			String[] params = new String[] {getHashedUsername()};
			cursor = database.rawQuery(sql, params);
			// Reads the first row for the hashed username and leaves out the password. If any step
			// throws, the exception is logged and null is returned.
			cursor.moveToFirst();
			appUser = new AppUser(getLong(cursor, "user_id"));
			appUser.setSecurityQuestion1(getString(cursor, "security_question_1"));
			appUser.setSecurityAnswer1(getString(cursor, "security_answer_1"));
			appUser.setSecurityQuestion2(getString(cursor, "security_question_2"));
			appUser.setSecurityAnswer2(getString(cursor, "security_answer_2"));
			cursor.close();
		} catch(Exception ex) {
			Utilities.log(this, ex);
		}
		finally {
			close();
		}
		return appUser;
	}
}
