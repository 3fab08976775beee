package com.syverio.gcl.helper;

import android.content.Context;

import com.syverio.gcl.dao.PasswordDao;
import com.syverio.gcl.model.AppUser;

public class PasswordManager {
	private static enum LoginState {Logged_in, Logged_off};
	private PasswordDao passwordDao;
	private Context context = null;
	/**
	 * Static, so every PasswordManager instance shares one login state for the life of the
	 * process. A new process starts logged off.
	 */
	private static LoginState loginStatus = LoginState.Logged_off;

	/**
	 * Initializes the manager by requesting a DAO for database operations.
	 */
	public PasswordManager(Context newContext) {
		context = newContext;
		passwordDao = new PasswordDao(context);
	}

	/**
	 * Checks if a login is needed.  Answer will be yes if password protected
	 * and user has not logged in yet.
	 */
	public boolean isLoginNeeded() {
		// Without password protection no login is needed, whatever loginStatus holds.
		boolean isLoginNeeded = passwordDao.isPasswordProtected();
		if (isLoginNeeded) {
			if (loginStatus != LoginState.Logged_in) {
				isLoginNeeded = true;
			} else {
				isLoginNeeded = false;
			}
		}
		return isLoginNeeded;
	}

	/**
	 * Determines if the user entered the correct password.  If successful we
	 * set the loginStatus so the user won't have to enter the information the
	 * next time around.
	 */
	public boolean authenticate(String password) {
		boolean loginSuccessful = passwordDao.authenticate(password);
		if (loginSuccessful) {
			loginStatus = LoginState.Logged_in;
		} else {
			// A wrong password also logs off a user who was already logged in.
			loginStatus = LoginState.Logged_off;
		}
		return loginSuccessful;
	}

	/**
	 * Logs out the user so a later login will be needed.
	 */
	public void logout() {
		loginStatus = LoginState.Logged_off;
	}


	/**
	 * Indicates whether the user has logged in.  It does not make a difference
	 * whether password protection is enabled or disabled.
	 */
	public boolean isLoggedIn() {
		return loginStatus == LoginState.Logged_in;
	}

	/**
	 * Indicates whether the user has selected the checkbox to use a password.
	 */
	public boolean isUsePasswordOptionSelected() {
		return passwordDao.isUsePassword();
	}

	/**
	 * Stores the app user's credentials for the first time.
	 */
	public boolean createPassword(AppUser appUser) {
		boolean status = passwordDao.createPassword(appUser);
		// The user is marked logged in whatever status the DAO returns.
		loginStatus = LoginState.Logged_in;
		return status;
	}

	/**
	 * Removes password protection and resets the user's password.
	 */
	public boolean removePassword(String currentPassword) {
		boolean successfulRemove = passwordDao.removePassword(currentPassword);
		if (successfulRemove) {
			// A failed removal leaves the login state unchanged.
			loginStatus = LoginState.Logged_off;
		}
		return successfulRemove;
	}

	/**
	 * Returns a user friendly message for the failed password operation.
	 */
	public int getMessageId() {
		return passwordDao.getMessageId();
	}

	/**
	 * Used to inform password screen on what topic the user selected so that
	 * the password screen can adjust its behavior accordingly.
	 */
	public boolean isManualChange() {
		return passwordDao.isManualChange();
	}

	/**
	 * Removes the option the user selected on the settings screen that relates
	 * to password protection.
	 */
	public void rollbackSettingChange() {
		passwordDao.rollbackSettingChange();
	}

	/**
	 * Updates the password info for an existing user.
	 */
	public boolean changePassword(String currentPassword, String newPassword) {
		// Changing the password does not touch loginStatus.
		return passwordDao.updatePassword(currentPassword, newPassword);
	}

	/**
	 * This allows the user to reset the password if they forget what that is.
	 */
	public boolean resetPassword(String newPassword) {
		// Resetting leaves loginStatus as it was; the user is neither logged in nor logged off by
		// it.
		return passwordDao.resetPassword(newPassword);
	}

	/**
	 * This updates both user login and password recovery information.
	 */
	public boolean updateSecurityQA(String currentPassword, AppUser appUser) {
		return passwordDao.updateSecurityQA(currentPassword, appUser);
	}

	/**
	 * Gets the user's current password recovery information.  Only the
	 * question and answer attributes are populated.
	 */
	public AppUser getAppUser() {
		return passwordDao.getAppUserSecurityQA();
	}
}
