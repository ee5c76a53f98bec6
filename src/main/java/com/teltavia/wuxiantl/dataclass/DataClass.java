/*
 * Base of every server response, with a JSON parser that fills the object it is called on.
 */
package com.teltavia.wuxiantl.dataclass;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Type;

/**
 * 所有接口返回数据的基类：code为"0"表示成功
 */
public class DataClass {

	@Expose
	public String code;

	@Expose
	public String msg;

	/**
	 * 用服务器返回的JSON填充本对象中带@Expose的字段
	 */
	public void getDataClassFromStr(String json) {
		final DataClass self = this;
		new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapter(getClass(), new InstanceCreator<DataClass>() {
					@Override
					public DataClass createInstance(Type type) {
						return self;
					}
				}).create().fromJson(json, getClass());
	}
}
