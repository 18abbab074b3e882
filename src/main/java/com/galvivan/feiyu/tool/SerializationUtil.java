/*
 * Caches Serializable objects as files in the app's private storage using Java object streams.
 * Public writers and readers build the file name, prefixing the int type for the fresh caches, and
 * delegate to saveObject and readObject. Reads return null when the file is absent or
 * deserialization fails. A file whose stored class no longer matches is deleted, so later reads
 * just return null.
 */
package com.galvivan.feiyu.tool;

import android.content.Context;

import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.model.MySubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 序列化工具类
 * 
 * 
 */
public class SerializationUtil {
	/*****************************************************
	 * 保存缓存对象常量声明部分.
	 *****************************************************/
	public static final String FRESH_HEAD = "FreshHead.txt";
	public static final String FRESH_DATA = "FreshData.txt";
	public static final String SUBSCRIBE_DATA = "SubscribeData.txt";

	/**** 写入对象方法 ****/
	public static void wirteFreshHeadSerialization(
			Context mContext, int type, Serializable ser) {
		// Example: type 3 writes to 3FreshHead.txt, because the int is concatenated as text.
		saveObject(mContext, ser, type + FRESH_HEAD);
	}

	public static void wirteFreshDataSerialization(
			Context mContext, int type, Serializable ser) {
		saveObject(mContext, ser, type + FRESH_DATA);
	}

	public static void wirteSubscribeDataSerialization(
			Context mContext, Serializable ser) {
		saveObject(mContext, ser, SUBSCRIBE_DATA);
	}

	/**** 读取对象方法 ****/

	@SuppressWarnings("unchecked")
	public static List<Fresh> readFreshHeadCache(Context mContext, int type) {
		// The cast checks only that the object is a List; its element types are not verified.
		return (List<Fresh>) readObject(mContext, type + FRESH_HEAD);
	}

	@SuppressWarnings("unchecked")
	public static List<Fresh> readFreshCache(Context mContext, int type) {
		return (List<Fresh>) readObject(mContext, type + FRESH_DATA);
	}

	@SuppressWarnings("unchecked")
	public static List<MySubscribe> readSubscribeCache(Context mContext) {
		return (List<MySubscribe>) readObject(mContext, SUBSCRIBE_DATA);
	}

	/*****************************************************
	 * 保存缓存对象基础方法部分.
	 *****************************************************/
	public static void removeSerialization(Context mContext, String type) {
		// Takes the full file name, so removing a fresh cache requires the caller to include the
		// type prefix.
		File data = mContext.getFileStreamPath(type);
		if (data.exists())
			data.delete();
	}

	/**
	 * 判断缓存是否存在
	 * 
	 * @param mContext
	 * @param cachefile
	 * @return boolean
	 */
	public static boolean isExistDataCache(Context mContext, String cachefile) {
		boolean exist = false;
		File data = mContext.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * 读取对象
	 * 
	 * @param mContext
	 * @param file
	 * @return
	 */
	private static Serializable readObject(Context mContext, String file) {
		if (!isExistDataCache(mContext, file)) {
			return null;
		}
		Serializable data = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = mContext.openFileInput(file);
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败
			
			if (e instanceof InvalidClassException) {
				// InvalidClassException means the stored class no longer matches, so the file is
				// deleted and the next read returns null.
				File data1 = mContext.getFileStreamPath(file);
				data1.delete();
			}
		} finally {
			// Closing ois also closes fis; a repeated close or a null stream is swallowed by the
			// empty catches.
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * 保存对象
	 * 
	 * @param mContext
	 * @param ser
	 * @param file
	 * @return
	 */
	private static boolean saveObject(Context mContext, Serializable ser,
			String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name, so each save overwrites the
			// previous cache.
			fos = mContext.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			// The finally block still runs before this returns, and a failure while closing still
			// reports success; the public writers ignore the result.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return false;
	}
}
