/*
 * A plain holder of facts about one parsed JSON value, with no behaviour.
 */
package com.mellavo.imstar.model;

public class MyClass {
			public boolean validate;//验证是否一个有效的json格式
			public int size;//当前元素个数
			public boolean empty;//判断当前实例是否是空
			public String object_or_array;//判断当前json数据是对象类型还是一个数组类型
			public long parse_time_nanoseconds;//解析json格式到对象之间耗费的纳秒

}
