/*
 * Keeps the logged-in user's UserLoginResponse in a memory cache and in a private file under the
 * app's files directory, written with Java object serialization. The first read loads the file
 * into the cache. Writes and clears change the cache and the file together. Every public method is
 * synchronized on the instance, so the cache and the file are updated under one lock.
 */
package com.solvarex.tdx;

import android.content.Context;

import com.solvarex.tdx.entity.UserLoginResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 登录信息的持久化：UserLoginResponse 以 Java 序列化保存在应用私有文件中，重启后仍在。
 */
public class AppPersistenceAPI {

	private static final String USER_FILE = "user_login_response.dat";

	private final Context mContext;
	private UserLoginResponse mUserLoginResponse;

	public AppPersistenceAPI(Context context) {
		mContext = context;
	}

	/**
	 * 当前登录信息；未登录（游客）时返回一个空的 UserLoginResponse，从不返回 null
	 */
	public synchronized UserLoginResponse getUserLoginResponse() {
		// A missing or unreadable file leaves the cache null, so the file is tried again on the
		// next call.
		if (mUserLoginResponse == null) {
			mUserLoginResponse = readUser();
		}
		// The empty fallback is built anew on each call and never cached, so changing it does not
		// persist anything.
		return mUserLoginResponse != null ? mUserLoginResponse : new UserLoginResponse();
	}

	public synchronized void setUserLoginResponse(UserLoginResponse user) {
		mUserLoginResponse = user;
		// A null user works like clearPersist: the cache becomes null and the file is deleted.
		if (user == null) {
			getUserFile().delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(getUserFile()));
			out.writeObject(user);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 清除登录信息（注销）
	 */
	public synchronized void clearPersist() {
		mUserLoginResponse = null;
		getUserFile().delete();
	}

	private File getUserFile() {
		return new File(mContext.getFilesDir(), USER_FILE);
	}

	private UserLoginResponse readUser() {
		File file = getUserFile();
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// Any read or cast failure, such as a changed class version, is printed and reported
			// as no user.
			return (UserLoginResponse) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
