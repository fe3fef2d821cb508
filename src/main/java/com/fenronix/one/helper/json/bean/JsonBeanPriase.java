/*
 * Adds one count to the base result; the count is 0 until setCount is called.
 */
package com.fenronix.one.helper.json.bean;

public class JsonBeanPriase extends JsonBeanBase{
int count;

public int getCount() {
	return count;
}

public void setCount(int count) {
	this.count = count;
}
}
