/*
 * Writes an ErrorBean as Gson JSON into one file. Missing folders and the file are created, and
 * earlier content is overwritten.
 */
package com.solrano.sqlt.frame.reporterror;

import com.solrano.common.utils.JsonUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ErrorUtil {

	/**
	 * 保存bean形式错误日志信息到文件夹中的某个文件中
	 * @param filedir 文件夹目录,不能为空
	 * @param filename 保存的文件名,不能为空(如果存在,则会覆盖写入)
	 * @param bean 错误日志信息对象,为空时不保存
	 */
	public static void save(String filedir, String filename, ErrorBean bean) {
		if (bean == null) {
			return;
		}
		String json = JsonUtil.serialiseFromGson(bean);
		File dirFile = new File(filedir);
		if (!dirFile.exists()) {
			// The result of mkdirs is not checked. If it fails, the write below fails too.
			dirFile.mkdirs();
		}
		FileWriter fw = null;
		//写入日志文件中
		File configFile = new File(filedir, filename);
		// Any exception from creating or writing is caught without a trace, so save never throws
		// for I/O. The finally block closes the writer whenever it was opened.
		try {
			if (!configFile.exists()) {
				configFile.createNewFile();
			}
			fw = new FileWriter(configFile,false);
			fw.write(json);
		} catch (Exception e2) {
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
