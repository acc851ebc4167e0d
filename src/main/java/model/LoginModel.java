/*
 * Checks a login with the server; any I/O failure prints its trace and counts as a refused login.
 */
package model;

import java.io.IOException;

import model.connector.WebConnector;

public class LoginModel {
	public static boolean CheckLogin(String user, String password) {
		try {
			return WebConnector.login(user, password);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
