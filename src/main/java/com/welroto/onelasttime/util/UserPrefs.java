/*
 * Stores login details, an OTP and a GCM registration flag in the private "UserPref"
 * SharedPreferences file. Every save goes through one shared Editor and commits synchronously. The
 * getters read straight from prefs and fall back to fixed defaults.
 */
package com.welroto.onelasttime.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
	
	Context context;
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	int privateMode = Context.MODE_PRIVATE;
	
	
	public UserPrefs(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("UserPref", privateMode);
		editor = prefs.edit();
	}
	
	public void clearPrefs() {
		editor.clear();
		// Clearing removes every key, including IsLoggedIn, so isLoggedIn returns false
		// afterwards.
		editor.commit();
	}
	
	public void saveOtp(String otp) {
		editor.putString("otpKey", otp);
		editor.commit();
	}
	
	public void savePhone(String phone) {
		editor.putString("phoneKey", phone);
		editor.commit();
	}
	
	public void saveName(String name) {
		editor.putString("nameKey", name);
		editor.commit();
	}
	
	public void setGcmTokenStatus(boolean status) {
		editor.putBoolean("gcmtokenstatus", status);
		editor.commit();
	}
	
	public boolean isGcmTokenRegistered() {
		return prefs.getBoolean("gcmtokenstatus", false);
	}
	
	public void saveLogin(String name, String phone) {
		// The flag, name and phone are written in one commit, so they are stored together.
		editor.putBoolean("IsLoggedIn", true);
		editor.putString("nameKey", name);
		editor.putString("phoneKey", phone);
		editor.commit();
	}
	
	public String getOtp() {
		// Returns null when no OTP has been saved.
		return prefs.getString("otpKey", null);
	}
	
	public String getName() {
		// An unset value returns display text rather than null, such as "Enter Name", so an unset
		// name looks the same as one saved with that text.
		return prefs.getString("nameKey", "Enter Name");
	}
	
	public String getPhone() {
		return prefs.getString("phoneKey", "Phone Number");
	}
	
	public boolean isLoggedIn() {
		return prefs.getBoolean("IsLoggedIn", false);
	}

}
