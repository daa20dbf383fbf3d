/*
 * Reads conf.properties from the application's assets into a new Properties object on each call.
 * If opening or reading fails, the error is printed and an empty or partly loaded Properties is
 * returned instead of an exception. ClassCirleApplication must already exist when this is called.
 */
package com.brirara.classcirleforteacher.https.network;

import com.brirara.classcirleforteacher.application.ClassCirleApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/conf.properties 配置文件
 */
public class propertyUtil {

	public static Properties loadConfig() {
		Properties properties = new Properties();
		try {
			InputStream ins = ClassCirleApplication.getBaseApplication().getAssets().open("conf.properties");
			properties.load(ins);
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}
}
