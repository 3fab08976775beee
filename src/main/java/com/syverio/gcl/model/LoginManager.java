/*
 * Tracks whether the user has logged in, checking passwords and password protection through
 * PasswordDao.
 */
package com.syverio.gcl.model;

import android.content.Context;

import com.syverio.gcl.dao.PasswordDao;

public class LoginManager extends AbstractGCModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the state is shared by every LoginManager instance and lasts for the life of the
	 * process, not of one object.
	 */
	private static LoginState loginStatus = LoginState.Logged_off;
	
	private PasswordDao passwordDao;
	
	public LoginManager(Context aContext) {
		this.context = aContext;
		passwordDao = new PasswordDao(this.context);
	}
	
	public boolean login(String password) {
		boolean successfulLogin = passwordDao.authenticate(password);
		
		// A failed attempt leaves the current state as it was instead of logging off.
		if (successfulLogin) {
			loginStatus = LoginState.Logged_in;
		}
		
		return successfulLogin;
	}
	
	public void logout() {
		loginStatus = LoginState.Logged_off;
	}

	/** 
	 * @return boolean true if password protected and not currently logged in.
	 */
	public boolean needToLogin() {
		boolean isLoginNeeded = passwordDao.isPasswordProtected();
		// Without a password set, no login is needed whatever the state.
		if (isLoginNeeded) {
			isLoginNeeded = loginStatus != LoginState.Logged_in;
		}
		return isLoginNeeded;
	}
	
	public void setLoginStatus(boolean loggedIn) {
		if (loggedIn) {
			loginStatus = LoginState.Logged_in;
		} else {
			loginStatus = LoginState.Logged_off;			
		}
	}
	
	private static enum LoginState {
		Logged_in,
		Logged_off
	}
}
