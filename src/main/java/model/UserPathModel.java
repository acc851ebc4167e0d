/*
 * Reads and writes a local SQLite file in the user's home folder with three tables: ordered answer
 * file paths per course and question, one remembered login, and one python command. Every public
 * call opens its own connection through query or update and closes it, so no connection is held
 * between calls. SQL errors are printed and swallowed, so a failed read gives no rows and a failed
 * write changes nothing. The Init methods create missing tables and must run before the other
 * calls can find them.
 */
package model;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite database under the user's home folder: the saved answer files of each question,
 * the remembered login and the python command.
 */
public class UserPathModel {
	private String url;

	public UserPathModel() {
		url = "jdbc:sqlite:" + new File(System.getProperty("user.home"), ".homework_client.db").getAbsolutePath();
	}

	public UserPathModel(int mode) {
		this();
	}

	public void Init_UserPathModel() {
		update("CREATE TABLE IF NOT EXISTS user_path (course_id INTEGER, item_id INTEGER, line_no INTEGER, path TEXT)");
	}

	public void Init_UserPathModel2() {
		update("CREATE TABLE IF NOT EXISTS user_login (username TEXT, password TEXT)");
		update("CREATE TABLE IF NOT EXISTS python_command (command TEXT)");
	}

	public String[] selectUserPass() {
		List<String[]> rows = query("SELECT username, password FROM user_login");
		// Returns username and password from the first row, or an empty array when no login is
		// remembered.
		return rows.isEmpty() ? new String[0] : rows.get(0);
	}

	public void insert_username(String user, String password) {
		// Deleting every row first keeps at most one remembered login.
		update("DELETE FROM user_login");
		update("INSERT INTO user_login (username, password) VALUES (?, ?)", user, password);
	}

	public void delete_username(String user) {
		update("DELETE FROM user_login WHERE username = ?", user);
	}

	public String select_pycmd() {
		List<String[]> rows = query("SELECT command FROM python_command");
		// Returns null, not an empty string, when no python command has been saved.
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	public void insert_pycmd(String command) {
		update("DELETE FROM python_command");
		update("INSERT INTO python_command (command) VALUES (?)", command);
	}

	public String[] getPathFromUserDatabase(int courseId, int itemId) {
		List<String[]> rows = query("SELECT path FROM user_path WHERE course_id = ? AND item_id = ? ORDER BY line_no", courseId, itemId);
		String[] lines = new String[rows.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = rows.get(i)[0];
		}
		return lines;
	}

	public void setPathToUserDatabase(int courseId, int itemId, String[] lines) {
		// Old rows go first so a shorter list leaves no stale paths; line_no stores each index,
		// e.g. a.java and b.java become rows 0 and 1, and getPathFromUserDatabase returns them in
		// that order.
		update("DELETE FROM user_path WHERE course_id = ? AND item_id = ?", courseId, itemId);
		for (int i = 0; i < lines.length; i++) {
			update("INSERT INTO user_path (course_id, item_id, line_no, path) VALUES (?, ?, ?, ?)", courseId, itemId, i, lines[i]);
		}
	}

	private List<String[]> query(String sql, Object... values) {
		List<String[]> rows = new ArrayList<String[]>();
		try (Connection connection = DriverManager.getConnection(url);
				PreparedStatement statement = prepare(connection, sql, values);
				ResultSet resultSet = statement.executeQuery()) {
			int columns = resultSet.getMetaData().getColumnCount();
			while (resultSet.next()) {
				String[] row = new String[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = resultSet.getString(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rows;
	}

	private void update(String sql, Object... values) {
		try (Connection connection = DriverManager.getConnection(url);
				PreparedStatement statement = prepare(connection, sql, values)) {
			statement.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters are numbered from 1, so values[0] fills the first placeholder.
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}
}
